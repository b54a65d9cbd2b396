/*
 * Reads and writes ArticleDetail rows in the acticledetail SQLite table through a
 * JournalDBOpenHelper that each instance creates. addOne inserts a row keyed by aid, and the
 * update methods rewrite content_path or url for a given aid. Most getters run a parameterised
 * select on aid and return one column of the first match, or null when nothing matches. Each
 * method asks the helper for its own database handle. queryByDate and getAllDate work on the date
 * column instead, and deleteAll empties the table.
 */
package com.dorlador.gq24.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorlador.gq24.bean.ArticleDetail;
import com.dorlador.gq24.db.JournalDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class JournalDao {
    private JournalDBOpenHelper helper;

    /**
     * No query runs here; each method obtains its database from the helper when it is called.
     */
    public JournalDao(Context context) {
        helper = new JournalDBOpenHelper(context);
    }

    /**
     * 插入一篇文章
     */
    public void addOne(ArticleDetail articles) {
        // Each ArticleDetail field except cells goes into the column of the same name, with id
        // stored as aid. Boxed Double fields that are null are stored as SQL NULL.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("aid", articles.id);
        values.put("date", articles.date);
        values.put("atype", articles.atype);
        values.put("cmsid", articles.cmsid);
        values.put("audio", articles.audio);
        values.put("video", articles.video);
        values.put("layout", articles.layout);
        values.put("shareimage", articles.shareimage);
        values.put("thumbnail_image", articles.thumbnail_image);
        values.put("title", articles.title);
        values.put("topic", articles.topic);
        values.put("columnTitle", articles.columnTitle);
        values.put("columnType", articles.columnType);
        values.put("red", articles.red);
        values.put("green", articles.green);
        values.put("blue", articles.blue);
        values.put("content_path", articles.content_path);
        values.put("url", articles.url);

        // No check is made for an existing row with this aid; queryById can tell beforehand
        // whether one exists. insert returns -1 on failure instead of throwing, and that value is
        // not read here, so the caller gets no signal.
        db.insert("acticledetail", null, values);
    }

    /**
     * 更新content_path
     */
    public void updateContent_path(String id, String path) {
        // Rewrites content_path on every row whose aid equals id. If no row matches, nothing
        // changes and no error is raised.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("content_path", path);
        db.update("acticledetail", values, "aid=?", new String[]{id});
    }

    /**
     * 更新url
     */
    public void updateUrl(String id, String url) {
        // Same pattern as updateContent_path, applied to the url column.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("url", url);
        db.update("acticledetail", values, "aid=?", new String[]{id});
    }

    /**
     * 根据id查询
     */
    public ArticleDetail getOneById(String id) {
        // The object is created before the query, so an unknown aid yields an empty ArticleDetail
        // with null strings and Doubles and zero colours, not null.
        ArticleDetail articles = new ArticleDetail();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from acticledetail where aid = ?",
                new String[]{id});
        // Only the first matching row is read. Columns are found by name, so their order in the
        // table does not matter. cells is never read back, just as addOne never stores it, so it
        // stays null after a round trip.
        if (cursor.moveToNext()) {
            articles.id = cursor.getString(cursor.getColumnIndex("aid"));
            articles.date = cursor.getString(cursor.getColumnIndex("date"));
            articles.atype = cursor.getDouble(cursor.getColumnIndex("atype"));
            articles.cmsid = cursor.getDouble(cursor.getColumnIndex("cmsid"));
            articles.video = cursor.getDouble(cursor.getColumnIndex("video"));
            articles.audio = cursor.getDouble(cursor.getColumnIndex("audio"));
            articles.layout = cursor.getString(cursor.getColumnIndex("layout"));
            articles.title = cursor.getString(cursor.getColumnIndex("title"));
            articles.topic = cursor.getString(cursor.getColumnIndex("topic"));
            articles.shareimage = cursor.getString(cursor
                    .getColumnIndex("shareimage"));
            articles.thumbnail_image = cursor.getString(cursor
                    .getColumnIndex("thumbnail_image"));
            articles.columnTitle = cursor.getString(cursor
                    .getColumnIndex("columnTitle"));
            articles.columnType = cursor.getString(cursor
                    .getColumnIndex("columnType"));
            articles.content_path = cursor.getString(cursor
                    .getColumnIndex("content_path"));
            articles.red = cursor.getInt(cursor.getColumnIndex("red"));
            articles.green = cursor.getInt(cursor.getColumnIndex("green"));
            articles.blue = cursor.getInt(cursor.getColumnIndex("blue"));
            articles.url = cursor.getString(cursor.getColumnIndex("url"));
        }
        // The cursor and handle are closed only after every field has been copied out, since a
        // closed cursor can no longer be read.
        cursor.close();
        db.close();

        return articles;

    }

    /**
     * 根据id查询路径
     */
    public String getDetailById(String id) {
        // Returns the stored content_path, not a whole detail, for the first row with this aid, or
        // null when no row matches.
        String cellcount = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select content_path from acticledetail where aid = ?",
                new String[]{id});
        if (cursor.moveToNext()) {
            // Column 0 is content_path, the only column selected.
            cellcount = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return cellcount;

    }

    /**
     * 根据id查询date
     */
    public String getDateById(String id) {
        // Same pattern as getDetailById for the date column: first match, or null if the aid is
        // unknown.
        String date = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select date from acticledetail where aid = ?",
                new String[]{id});
        if (cursor.moveToNext()) {
            date = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return date;
    }

    /**
     * 根据id查询layout
     */
    public String getLayoutById(String id) {
        // Same pattern for the layout column; returns null when no row has this aid.
        String type = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select layout from acticledetail where aid = ?",
                new String[]{id});
        if (cursor.moveToNext()) {
            type = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return type;
    }

    /**
     * 根据id查询url
     */
    public String getUrlById(String id) {
        // Same pattern for the url column, which updateUrl may have rewritten since the insert.
        String url = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select url from acticledetail where aid = ?",
                new String[]{id});
        if (cursor.moveToNext()) {
            url = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return url;
    }

    /**
     * 查询date
     */
    public boolean queryByDate(String date) {
        // True when at least one row's date equals the given string exactly; no range or format
        // matching is done.
        boolean flag = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select aid from acticledetail where date = ?",
                new String[]{date});
        if (cursor.moveToNext()) {
            flag = true;
            cursor.close();
            db.close();
        } else {
            flag = false;
            cursor.close();
            db.close();
        }
        return flag;
    }

    /**
     * 根据id查询detail
     */
    public boolean queryById(String id) {
        // Reports whether any row has this aid. Every column is selected, but only the result of
        // moveToNext is used.
        boolean falg = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select * from acticledetail where aid = ?",
                new String[]{id});
        if (cursor.moveToNext()) {
            falg = true;
            cursor.close();
        } else {
            falg = false;
            cursor.close();
        }
        return falg;

    }

    /**
     * 根据id获取分享图url
     */
    public String getImageUrlById(String id) {
        // Same single-column pattern for shareimage; returns null when no row has this aid.
        String imageUrl = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select shareimage from acticledetail where aid = ?",
                new String[]{id});
        if (cursor.moveToNext()) {
            imageUrl = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return imageUrl;
    }

    /**
     * 根据id获取标题
     */
    public String getTitleById(String id) {
        // Same single-column pattern for title; returns null when no row has this aid.
        String title = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select title from acticledetail where aid = ?",
                new String[]{id});
        if (cursor.moveToNext()) {
            title = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return title;
    }

    /**
     * 查询所有date
     */
    public List<String> getAllDate() {
        // Returns one date per row, so a date shared by three articles appears three times. The
        // order is descending as SQLite sorts the stored values, and an empty table gives an empty
        // list rather than null.
        List<String> allDate = new ArrayList<String>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select date from acticledetail order by date desc", null);
        while (cursor.moveToNext()) {
            allDate.add(cursor.getString(cursor.getColumnIndex("date")));
        }
        cursor.close();
        db.close();
        return allDate;
    }

    /*
     * 删除所有数据
     */
    public void deleteAll() {
        // A null where clause removes every row, while the table itself stays in place for later
        // inserts.
        SQLiteDatabase db = helper.getReadableDatabase();

        db.delete("acticledetail", null, null);
        db.close();
    }
}
