/*
 * Carries a vignette's display text, type, category, cost and comfort fee, and renders a label
 * from the text and cost.
 */
package com.ixvoza.easyrider.service;

public class HighwayVignetteInfo {

	private String vignetteType;
	private String vignettteCategory;
	private String text;
	private int cost;
	private int comfortFee;
	
	public HighwayVignetteInfo()
	{
		super();
	}
	
	public HighwayVignetteInfo( String text )
	{
		this.text = text;
	}

	public int getComfortFee() {
		return comfortFee;
	}

	public int getCost() {
		return cost;
	}

	public String getText() {
		return text;
	}

	public String getVignetteType() {
		return vignetteType;
	}

	public String getVignettteCategory() {
		return vignettteCategory;
	}

	public void setComfortFee(int comfortFee) {
		this.comfortFee = comfortFee;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setVignetteType(String vignetteType) {
		this.vignetteType = vignetteType;
	}

	public void setVignettteCategory(String vignettteCategory) {
		this.vignettteCategory = vignettteCategory;
	}

	/**
	 * A zero cost, which is the default until setCost runs, shows the text alone; otherwise text
	 * "Weekly" with cost 2975 gives "Weekly, 2975 Ft". The comfort fee never appears.
	 */
	public String toString() {
		if( cost != 0 )
		{
			return text + ", " + Integer.toString( cost ) + " Ft";
		}
		
		return text;
	}
}
