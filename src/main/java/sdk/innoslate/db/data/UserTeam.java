package sdk.innoslate.db.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A user or a team named in a user/team attribute.
 */
public class UserTeam implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	private Object id;
	@Expose
	private String type;

	public UserTeam(Object id, String type) {
		this.id = id;
		this.type = type;
	}

	public Object getId() {
		return id;
	}

	public String getType() {
		return type;
	}
}
