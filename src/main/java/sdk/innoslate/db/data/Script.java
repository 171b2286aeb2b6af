package sdk.innoslate.db.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A script that computes the value of a number attribute.
 */
public class Script implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	private String script;

	public Script(String script) {
		this.script = script;
	}

	public String getScript() {
		return script;
	}
}
