/*
 * Holds a project version's project id and name and two sync timestamps, as fields marked @Expose
 * for Gson. The name and timestamp setters return this for chaining, while setProjectId returns
 * nothing.
 */
package sdk.innoslate.db.data;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class ProjectVersion {

	/**
	 * The projectId of this project version.
	 */
	@Expose
	private String projectId;

	/**
	 * The name of this project version.
	 */
	@Expose
	private String name;

	@Expose
	private Date lastSync;

	@Expose
	private Date lastSyncSaved;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getName() {
		return this.name;
	}

	public ProjectVersion setName(String name) {
		this.name = name;
		return this;
	}

	public Date getLastSync() {
		return lastSync;
	}

	public ProjectVersion setLastSync(Date lastSync) {
		this.lastSync = lastSync;
		return this;
	}

	public Date getLastSyncSaved() {
		return lastSyncSaved;
	}

	public ProjectVersion setLastSyncSaved(Date lastSyncSaved) {
		this.lastSyncSaved = lastSyncSaved;
		return this;
	}

}
