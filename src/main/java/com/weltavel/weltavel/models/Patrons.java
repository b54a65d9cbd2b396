/*
 * Plain mutable record of a patron's ID and seat location (section, row, seat), each read and
 * written through its own getter and setter with no checks.
 */
package com.weltavel.weltavel.models;

public class Patrons {
	private String id;
	private String section;
	private String row;
	private String seat;
	public String getId() {
		return id;
	}
	public String getSection() {
		return section;
	}
	public String getRow() {
		return row;
	}
	public String getSeat() {
		return seat;
	}
    public void setId(String id) {

        this.id = id;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }
}
