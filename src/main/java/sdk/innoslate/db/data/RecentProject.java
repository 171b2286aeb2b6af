/*
 * Gson-bound summary of a project and its organization whose identity is only the project id plus
 * organization slug, so records that differ only in their names count as equal in hash sets and
 * maps.
 */
package sdk.innoslate.db.data;

import com.google.gson.annotations.Expose;

public class RecentProject {
	@Expose
	int projectId;
	@Expose
	String organizationSlug;
	@Expose
	String projectName;
	@Expose
	String organizationName;
	
	/**
	 * Gson needs a no-arg constructor to build instances when reading JSON.
	 */
	@SuppressWarnings("unused")
	private RecentProject() {
		/* Default Constructor to allow json binding (from gson) */
	}
	
	/**
	 * The project name is not set here; callers chain setProjectName afterwards, so it stays null
	 * until then.
	 */
	public RecentProject(String organizationSlug, int projectId, String organizationName) {
		this.projectId = projectId;
		this.organizationSlug = organizationSlug;
		this.organizationName = organizationName;
	}
	
	public int getProjectId() {
		return projectId;
	}
	
	public RecentProject setProjectName(String projectName) {
		this.projectName = projectName;
		return this;
	}
	
	public String getOrganizationSlug() {
		return organizationSlug;
	}
	
	public String getProjectName() {
		return projectName;
	}
	
	public String getOrganizationName() {
		return organizationName;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		RecentProject that = (RecentProject) o;
		
		if (projectId != that.projectId) return false;
		// The slug comparison is null-safe: two null slugs with the same id are equal.
		return organizationSlug != null ? organizationSlug.equals(that.organizationSlug) : that.organizationSlug == null;
	}
	
	@Override
	public int hashCode() {
		int result = projectId;
		// With projectId 5 and a null slug the hash is 31 * 5 + 0 = 155.
		result = 31 * result + (organizationSlug != null ? organizationSlug.hashCode() : 0);
		return result;
	}
}
