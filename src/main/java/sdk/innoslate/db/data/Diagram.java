/*
 * Serializable holder for a diagram's layout string, image id and modification date, with each
 * field marked @Expose for Gson. setLayout returns this for chaining, while the other setters
 * return nothing. No equals or hashCode is defined, so instances compare by identity.
 */
package sdk.innoslate.db.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class Diagram implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@Expose
	private String layout;
	@Expose
	private String imageId;
	@Expose
	private Date modified;
	
	public Diagram() { }
	
	public Diagram(String layout, String imageId, Date modified){
		this.layout = layout;
		this.imageId = imageId;
		this.modified = modified;
	}
	
	public String getLayout(){
		return this.layout;
	}

	public Diagram setLayout(String layout) {
		this.layout = layout;
		return this;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}
	
}
