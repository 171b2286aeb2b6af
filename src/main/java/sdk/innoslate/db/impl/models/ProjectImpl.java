/*
 * Holds a project's folder, workflow and preferences map for Gson serialization, together with a
 * database handle that is not serialized. setPreferences merges into the existing map rather than
 * replacing it, and a null value in the merge deletes that key.
 */
package sdk.innoslate.db.impl.models;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.data.Workflow;
import sdk.innoslate.db.models.InnoProject;

public class ProjectImpl extends AbstractRootObjectImpl<InnoProject> implements InnoProject {

	private static final long serialVersionUID = 1L;
	private transient DatabaseService ds;

	@Expose
	private String folder;
	@Expose
	public HashMap<String, Object> preferences;
	@Expose
	public Workflow workflow;

	public ProjectImpl() {
		super();
		// Starting with an empty map lets the first setPreferences merge call put into it without
		// a null check.
		preferences = new HashMap<String, Object>(0);
	}

	@Override
	public DatabaseService getDatabase() {
		return ds;
	}

	public void setDatabase(DatabaseService ds) {
		this.ds = ds;
	}

	@Override
	public HashMap<String, Object> getPreferences() {
		// Returns the live map, so changes made by the caller change this project.
		return preferences;
	}

	/**
	 * Merges the given preferences into this project's preferences; entries
	 * with a null value are removed.
	 * 
	 * @param preferences preferences to merge
	 * @return this
	 */
	@Override
	public InnoProject setPreferences(HashMap<String, Object> preferences) {
		// Keys missing from the argument are left alone. For example, existing {a:1, b:2} merged
		// with {b:null, c:3} gives {a:1, c:3}. A null argument throws NullPointerException.
		for (Map.Entry<String, Object> set : preferences.entrySet()) {
			if (set.getValue() != null) {
				this.preferences.put(set.getKey(), set.getValue());
			} else {
				if (set.getValue() == null)
					this.preferences.remove(set.getKey());
			}
		}
		return this;
	}

	@Override
	public Workflow getWorkflow() {
		return workflow;
	}

	@Override
	public InnoProject setWorkflow(Workflow workflow) {
		this.workflow = workflow;
		return this;
	}

	@Override
	public String getFolder() {
		return folder;
	}

	/**
	 * @param folder folder to set
	 * @return this
	 */
	@Override
	public ProjectImpl setFolder(String folder) {
		this.folder = folder;
		return this;
	}

}
