/*
 * Plain holder for one zone entry: a label, a ticket string, a zone code and a drawing flag, each
 * read and written through its own getter and setter.
 */
package com.ixvoza.easyrider.service;

public class SzegedZone {

	private String label;
	private String ticket;
	private String zoneCode;
	private boolean isDrawing;

	public String getLabel() {
		return this.label;
	}

	public String getTicket() {
		return this.ticket;
	}

	public String getZoneCode() {
		return this.zoneCode;
	}

	public boolean isDrawing() {
		return this.isDrawing;
	}

	public void setDrawing(boolean drawing) {
		this.isDrawing = drawing;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode;
	}

	/**
	 * The text form is the label alone, and it is null when no label was set.
	 */
	@Override
	public String toString() {
		return getLabel();
	}

}
