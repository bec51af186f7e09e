/*
 * Plain description of one downloadable icon pack: display name, preview and zip locations, and
 * designer details, any of which may be null.
 */
package com.norbetra.android.elixir.iconpack;

public class IconPackData {

	public String name;
	public String imageUrl;
	public String zipUrl;
	public String designerName;
	public String designerUrl;
	public String designerEmail;
	
	public IconPackData(String name, String imageUrl, String zipUrl, String designerName, String designerUrl,
			String designerEmail) {
		super();
		this.name = name;
		this.imageUrl = imageUrl;
		this.zipUrl = zipUrl;
		this.designerName = designerName;
		this.designerUrl = designerUrl;
		this.designerEmail = designerEmail;
	}
	
	public String getDesignerUrlWithoutProtocol() {
		// Drops everything up to and including the first dot, e.g. a.b.c becomes b.c; with no dot
		// the value is returned whole. designerUrl must not be null.
		int index = this.designerUrl.indexOf(".");
		String urlWithoutProtocol;
		if (index == -1)
			urlWithoutProtocol = this.designerUrl;
		else
			urlWithoutProtocol = this.designerUrl.substring(index + 1);
		return urlWithoutProtocol;
	}
	
}
