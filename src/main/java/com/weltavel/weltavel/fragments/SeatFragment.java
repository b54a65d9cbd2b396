/*
 * Lets the user pick a venue, then a section, row and seat, and loads the catalog for the
 * concession that serves the chosen section. On first creation it either fetches the venue named
 * by Bypass.VENUE_ID or finds the device location and fetches nearby venues, with the full venue
 * list as a fallback; each venue list then leads to a detail fetch of the current venue.
 * Selections live in static Bypass fields shared with the hosting activity, which must implement
 * all three listener interfaces. Each background task is held in a field that is non-null while
 * pending and cleared by its result or cancel callback, so a request of the same kind is ignored
 * until the pending one ends.
 */
package com.weltavel.weltavel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.weltavel.weltavel.Bypass;
import com.weltavel.weltavel.R;
import com.weltavel.weltavel.models.Catalogs;
import com.weltavel.weltavel.models.Rows;
import com.weltavel.weltavel.models.Sections;
import com.weltavel.weltavel.models.Venues;

import java.util.List;

public class SeatFragment extends SherlockFragment {

    /**
     * Host activity that receives each catalog loaded for the chosen concession.
     */
    private OnCatalogsListener mCatalogsListener;

    /**
     * Host activity told of each section, row or seat pick; the click handlers read the pick back
     * from Bypass right after calling it, so it is expected to store the pick there.
     */
    private OnSeatInformationListener mSeatListener;

    /**
     * Host activity that shows venue lists and single venues; it also gets the footer views built
     * by the venue list callbacks.
     */
    private OnVenuesListener mVenuesListener;

    private Button mButtonSection;

    private Button mButtonRow;

    private Button mButtonSeat;

    /**
     * Pending venue detail task; non-null blocks another runIndexVenues call until its result or
     * cancel callback clears it.
     */
    private Venues.IndexVenues mIndexVenues;

    private Sections.IndexSections mIndexSections;

    /**
     * Pending catalog task; the same one-at-a-time rule as the other task fields applies.
     */
    private Catalogs.ShowCatalogs mShowCatalogs;

    /**
     * Shared by the all-venues and nearby-venues paths, so only one venue list fetch of either
     * kind can be pending at once.
     */
    private Venues.ShowVenues mShowVenues;

    private ImageView mVenuePortrait;

    private TextView mSectionHeader;

    private TextView mRowHeader;

    private TextView mSeatHeader;

    private ActionBar mActionBar;

    /**
     * Footer currently handed to the host's venue list; the next list result passes it as the old
     * footer so it can be swapped for the new one.
     */
    private View mFooterView;

    /**
     * Assigned only when GPS is available in runLastKnownLocation; it stays null otherwise.
     */
    private LocationManager mLocationManager;

    private Location mLastKnown;

    private static final int[] stadiums = new int[] {
            R.drawable.stadium0, R.drawable.stadium1, R.drawable.stadium2,
            R.drawable.stadium3, R.drawable.stadium4, R.drawable.stadium5,
            R.drawable.stadium6
    };

    /**
     * Maximum age of a GPS fix that is still used directly: 1000 * 60 * 5 = 300000 ms, five
     * minutes.
     */
    private static final long MINUTES = 1000 * 60 * 5;

    /**
     * Minimum interval between network location updates: 1000 * 5 = 5000 ms.
     */
    private static final long SECONDS = 1000 * 5;

    public interface OnCatalogsListener {
        public void onCatalogsUpdated(Catalogs catalogs);
    }

    public interface OnSeatInformationListener {
        public void onSectionSelected(Sections section, Button buttonSection);
        public void onRowSelected(Rows row, Button buttonRow);
        public void onSeatSelected(String seat, Button buttonSeat);
    }

    public interface OnVenuesListener {
        /**
         * The geo flag is true for a location-based list and false for the full list; the old
         * footer may be null on the first list.
         */
        public void onVenuesUpdated(List<Venues> venues, ImageView venuePortrait, View oldFooter, View footerView, boolean geo);
        public void onVenueUpdated(Venues venue, ImageView venuePortrait);
    }

    @Override
    public void onAttach(Activity activity) {
        // These casts throw ClassCastException unless the activity implements every listener
        // interface and is a SherlockFragmentActivity.
        mCatalogsListener = (OnCatalogsListener)activity;
        mSeatListener = (OnSeatInformationListener)activity;
        mVenuesListener = (OnVenuesListener)activity;
        mActionBar = ((SherlockFragmentActivity)activity).getSupportActionBar();
        mActionBar.setIcon(R.drawable.bl_menu);
        mActionBar.setHomeButtonEnabled(true);
        super.onAttach(activity);
    }

    /** Stops a pending network location request when the fragment goes away. */
    @Override
    public void onDestroy() {
        // Null when location was never requested through the GPS-available branch, for example
        // after a fixed venue start or the disabled-location dialog.
        if (mLocationManager != null) mLocationManager.removeUpdates(mCoarse);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation; after recreation the selections come back from the bundle in
        // onCreateView and no fetch is started here.
        if (savedInstanceState == null) {
            if (Bypass.VENUE_ID != null) {
                // A preset venue ID skips the location lookup and fetches that venue with a
                // progress dialog.
                runIndexVenues(Bypass.VENUE_ID, true);
            } else {
                runLastKnownLocation();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout;

        // With no container the fragment has no UI, so every view field stays null.
        if (container == null) {
            layout = null;
        } else {
            layout = inflater.inflate(R.layout.bl_seat_fragment, container, false);

            mButtonSection = (Button)layout.findViewById(R.id.bl_button_section);
            mButtonSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The section list opens only after a venue with sections has loaded;
                    // otherwise the tap does nothing.
                    if (Bypass.venue != null) {
                        if (Bypass.venue.getSections() != null) {
                            AlertDialog mAlertDialog;
                            mAlertDialog =  new AlertDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.bl_hint_section))
                                    .setAdapter(new ArrayAdapter<Sections>(
                                            getActivity(),
                                            android.R.layout.simple_list_item_1,
                                            Bypass.venue.getSections()),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            mSeatListener.onSectionSelected(Bypass.venue.getSections().get(i), mButtonSection);
                                            // Reads Bypass.section, not the list item, so it shows
                                            // whatever the listener stored.
                                            mButtonSection.setText(String.format("%s", Bypass.section.getName()));
                                            // A new section makes the earlier row and seat
                                            // meaningless, so both buttons go back to their hints.
                                            mButtonRow.setText(getActivity().getResources().getString(R.string.bl_hint_row));
                                            mButtonSeat.setText(getActivity().getResources().getString(R.string.bl_hint_seat));
                                            // Fetches the full section so its concession can be
                                            // chosen and its catalog loaded.
                                            runIndexSections(Bypass.venue.getId(), Bypass.section.getId());
                                        }
                                    }).create();
                            mAlertDialog.show();
                        }
                    }
                }
            });

            mButtonRow = (Button)layout.findViewById(R.id.bl_button_row);
            mButtonRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows are offered only once a section with rows is current.
                    if (Bypass.section != null) {
                        if (Bypass.section.getRows() != null) {
                            AlertDialog mAlertDialog;
                            mAlertDialog =  new AlertDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.bl_hint_row))
                                    .setAdapter(new ArrayAdapter<Rows>(
                                            getActivity(),
                                            android.R.layout.simple_list_item_1,
                                            Bypass.section.getRows()),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            mSeatListener.onRowSelected(Bypass.section.getRows().get(i), mButtonRow);
                                            mButtonRow.setText(String.format("%s", Bypass.row.getName()));
                                            // Only the seat is reset here; the section stays as
                                            // chosen.
                                            mButtonSeat.setText(getActivity().getResources().getString(R.string.bl_hint_seat));
                                        }
                                    }).create();
                            mAlertDialog.show();
                        }
                    }
                }
            });

            mButtonSeat = (Button)layout.findViewById(R.id.bl_button_seat);
            mButtonSeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Seats are offered only once a row with seats is current.
                    if (Bypass.row != null) {
                        if (Bypass.row.getSeats() != null) {
                            AlertDialog mAlertDialog;
                            mAlertDialog =  new AlertDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.bl_hint_seat))
                                    .setAdapter(new ArrayAdapter<String>(
                                            getActivity(),
                                            android.R.layout.simple_list_item_1,
                                            Bypass.row.getSeats()),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            mSeatListener.onSeatSelected(Bypass.row.getSeats().get(i), mButtonSeat);
                                            // Bypass.seat is a plain string, so it is shown as it
                                            // stands.
                                            mButtonSeat.setText(String.format("%s", Bypass.seat));
                                        }
                                    }).create();
                            mAlertDialog.show();
                        }
                    }
                }
            });

            mVenuePortrait = (ImageView)layout.findViewById(R.id.bl_venue_portrait);
            mSectionHeader = (TextView)layout.findViewById(R.id.bl_section_header);
            mRowHeader = (TextView)layout.findViewById(R.id.bl_row_header);
            mSeatHeader = (TextView)layout.findViewById(R.id.bl_seat_header);

            // Keys match onSaveInstanceState. Each key is saved only when its value was non-null,
            // so a missing section, row or seat gives null here and its button keeps its hint.
            if (savedInstanceState != null) {
                // Restore last viewed venue, section, row, and seat states
                Bypass.venue = Venues.fromJson(savedInstanceState.getString("VENUE"));
                // A missing key gives a null string here; the model's fromJson is relied on to
                // turn that into null.
                Bypass.section = Sections.fromJson(savedInstanceState.getString("SECTION"));
                Bypass.row = Rows.fromJson(savedInstanceState.getString("ROW"));
                Bypass.seat = savedInstanceState.getString("SEAT");

                if (Bypass.section != null) mButtonSection.setText(String.format("%s", Bypass.section.getName()));
                if (Bypass.row != null) mButtonRow.setText(String.format("%s", Bypass.row.getName()));
                if (Bypass.seat != null) mButtonSeat.setText(String.format("%s", Bypass.seat));
            }
        }

        return layout;
    }

    @Override
    public void onResume() {
        // Each header is styled with its button; these fields are null if onCreateView had no
        // container.
        Bypass.applyTableCustomizations(mSectionHeader, mButtonSection);
        Bypass.applyTableCustomizations(mRowHeader, mButtonRow);
        Bypass.applyTableCustomizations(mSeatHeader, mButtonSeat);

        super.onResume();
    }

    @Override
    public void onPause() {
        // Only the venue list task is cancelled on pause; the section, venue detail and catalog
        // tasks are not touched here.
        if (mShowVenues != null) {
            mShowVenues.cancel(true);
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Each selection is written as JSON only when set, so onCreateView can tell a missing
        // selection from an empty one.
        if (Bypass.venue != null) {
            savedInstanceState.putString("VENUE", Bypass.venue.toJson());
        }

        if (Bypass.section != null) {
            savedInstanceState.putString("SECTION", Bypass.section.toJson());
        }

        if (Bypass.row != null) {
             savedInstanceState.putString("ROW", Bypass.row.toJson());
        }

        if (Bypass.seat != null) {
            savedInstanceState.putString("SEAT", Bypass.seat);
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh starts the location lookup again, which may end in a new nearby or full venue
        // list.
        if (item.getItemId() == R.id.menu_refresh) {
            runLastKnownLocation();
        }

        return super.onOptionsItemSelected(item);
    }

    private void runIndexSections(String venue, String section) {
        // While a section fetch is pending, the new venue and section IDs are dropped, not queued.
        if (mIndexSections == null) {
            mIndexSections = new Sections.IndexSections(
                    getActivity(),
                    venue,
                    section,
                    new Sections.IndexSections.OnResultListener(){

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onPostExecute(Sections section) {
                            // A null result leaves the current section and concession unchanged
                            // and loads no catalog.
                            if (section != null) {
                                Bypass.section = section;
                                // use inseat concession if available
                                if (Bypass.section.getInseatConcession() != null) {
                                    Bypass.concession = Bypass.section.getInseatConcession();
                                    Bypass.isInseat = true;
                                } else {
                                    Bypass.concession = Bypass.section.getConcession();
                                    Bypass.isInseat = false;
                                }
                                // The catalog is loaded for whichever concession was picked above.
                                runShowCatalogs(Bypass.concession.getId());
                            }
                            // Cleared on every result so the next section pick can start a new
                            // fetch.
                            mIndexSections = null;
                        }

                        @Override
                        public void onCancelled() {
                            mIndexSections = null;
                        }
                    }
            );
        }
    }

    /**
     * Without a dialog the host is not sent onVenueUpdated; only the shared Bypass fields change.
     */
    private void runIndexVenues(String venue) {
        runIndexVenues(venue, false);
    }

    private void runIndexVenues(String venue, final boolean dialog) {
        if (mIndexVenues == null) {
            mIndexVenues = new Venues.IndexVenues(
                    venue,
                    new Venues.IndexVenues.OnResultListener(){
                        // Set only when the dialog flag is true; it stays null in the quiet mode.
                        private ProgressDialog loading;

                        @Override
                        public void onPreExecute() {
                            if (dialog) {
                                // Indeterminate and cancelable (the two true arguments), with an
                                // empty title.
                                loading = ProgressDialog.show(
                                        getActivity(),
                                        "",
                                        "Loading. Please wait...",
                                        true,
                                        true,
                                        new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface arg0) {
                                                if (mShowCatalogs != null) {
                                                    mShowCatalogs.cancel(true);
                                                }
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onPostExecute(Venues venue) {
                            // A null result keeps the earlier venue and concessions.
                            if (venue != null) {
                                Bypass.venue = venue;
                                Bypass.concessions = venue.getConcessions();
                            }

                            // In dialog mode the host gets the result, even a null one, before the
                            // progress dialog closes.
                            if (dialog) {
                                if (loading != null) {
                                    mVenuesListener.onVenueUpdated(venue, mVenuePortrait);
                                    loading.dismiss();
                                }
                            }
                            // Cleared whether or not a venue came back, so a failed fetch does not
                            // block later ones.
                            mIndexVenues = null;
                        }

                        @Override
                        public void onCancelled() {
                            mIndexVenues = null;
                        }
                    }
            );
        }
    }

    private void runLastKnownLocation() {
        // Without location services the user is asked whether to browse every venue instead.
        if (Bypass.isGPSAvailable(getActivity())) {
            mLocationManager = (LocationManager)getSherlockActivity().getSystemService(Context.LOCATION_SERVICE);
            mLastKnown = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (mLastKnown != null) {
                // Example: a fix 120000 ms old is under 300000 ms and is used at once; one 600000
                // ms old is too stale, so a network fix is requested.
                if (System.currentTimeMillis() - mLastKnown.getTime() < MINUTES) {
                    runShowGeoVenues(mLastKnown);
                } else {
                    // Updates come at most every 5000 ms with no minimum distance; mCoarse
                    // unregisters after the first one.
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, SECONDS, 0, mCoarse);
                }
            } else {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, SECONDS, 0, mCoarse);
            }
        } else {
            // Not cancelable, so the user must pick one of the two buttons.
            new AlertDialog.Builder(getActivity())
                .setCancelable(
                    false)
                    .setTitle(
                        String.format("Location Services Disabled")
                    )
                    .setMessage(
                            "Would you like to view all of our participating locations?"
                    )
                    .setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                            DialogInterface dialog,
                                int which) {
                                    // Yes shows the full venue list.
                                    runShowAllVenues();
                                    dialog.dismiss();
                                }
                            }
                    )
                    .setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                // No closes the host activity, since the fragment has nothing to
                                // show without a location or a venue list.
                                getActivity().finish();
                                dialog.dismiss();
                            }
                        }
                    )
                    .create()
                .show();
        }
    }

    private void runShowCatalogs(String concession) {
        // While a catalog fetch is pending, a request for another concession is ignored.
        if (mShowCatalogs == null) {
            mShowCatalogs = new Catalogs.ShowCatalogs(
                    concession,
                    new Catalogs.ShowCatalogs.OnResultListener(){

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onPostExecute(Catalogs catalog) {
                            if (catalog != null) {
                                // A null catalog is not passed on, so the host keeps the one it
                                // showed before.
                                mCatalogsListener.onCatalogsUpdated(catalog);
                            }
                            mShowCatalogs = null;
                        }

                        @Override
                        public void onCancelled() {
                            mShowCatalogs = null;
                        }
                    }
            );
        }
    }

    private void runShowAllVenues() {
        // Ignored while either venue list fetch is pending, because both paths share mShowVenues.
        if (mShowVenues == null) {
            mShowVenues = new Venues.ShowVenues(
                    getSherlockActivity(),
                    new Venues.ShowVenues.OnResultListener(){

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onPostExecute(List<Venues> venues) {
                            if (venues != null) {
                                // The previous footer is kept so the host can replace it with the
                                // new one.
                                View oldFooter = mFooterView;
                        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        // This footer leads back to the location lookup, so the user can switch
                        // from the full list to nearby venues.
                        mFooterView = inflater.inflate(R.layout.bl_venue_list_all_footer, null, false);
                        mFooterView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                runLastKnownLocation();
                            }
                        });
                        // Geo flag false marks this as the full list.
                        mVenuesListener.onVenuesUpdated(venues, mVenuePortrait, oldFooter, mFooterView, false);
                        // Only a non-empty list has made its first venue current; an empty one
                        // sets none and offers a dialog instead.
                        if (venues.size() > 0)
                            runIndexVenues(Bypass.venue.getId());
                    }
                    // Cleared after any result, including a null list.
                    mShowVenues = null;
                }

                @Override
                public void onCancelled() {
                    mShowVenues = null;
                }
            }
            );
        }
    }

    private void runShowGeoVenues(Location location) {
        // Skipped if a full or nearby list fetch is already pending.
        if (mShowVenues == null) {
            mShowVenues = new Venues.ShowVenues(
                    getSherlockActivity(),
                    location,
                    new Venues.ShowVenues.OnResultListener(){

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onPostExecute(List<Venues> venues) {
                            if (venues != null) {
                                View oldFooter = mFooterView;
                                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                                // This footer offers the full list, the reverse of the footer
                                // built in runShowAllVenues.
                                mFooterView = inflater.inflate(R.layout.bl_venue_list_geo_footer, null, false);
                                mFooterView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        runShowAllVenues();
                                    }
                                });
                                // Geo flag true marks the list as nearby venues.
                                mVenuesListener.onVenuesUpdated(venues, mVenuePortrait, oldFooter, mFooterView, true);
                                // As in the all-venues path, only a non-empty list set a venue.
                                if (venues.size() > 0)
                                    runIndexVenues(Bypass.venue.getId());
                            }
                            mShowVenues = null;
                        }

                        @Override
                        public void onCancelled() {
                            mShowVenues = null;
                        }
                    }
            );
        }
    }

    /**
     * Listens to the network provider for a single coarse fix.
     */
    private LocationListener mCoarse = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Unregisters before fetching, so only the first fix starts a nearby venue fetch; any
            // later update that was already queued would also find mShowVenues pending and be
            // ignored.
            mLocationManager.removeUpdates(mCoarse);
            runShowGeoVenues(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    };
}
