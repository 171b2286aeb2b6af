package sdk.innoslate.db.impl.models;

import com.google.gson.annotations.Expose;

import sdk.innoslate.db.models.InnoObject;

/**
 * I represent an object that lives in a project
 *
 * @param <T>    the type to get back
 */
public abstract class AbstractProjectObjectImpl<T extends InnoObject<T>> extends AbstractRootObjectImpl<T>
{
	private static final long serialVersionUID = 1L;

	@Expose public int projectId;
	@Expose public String globalId;
	@Expose public boolean isRedacted;

	public int getProjectId() {
		return projectId;
	}

	public T setProjectId(int projectId) {
		this.projectId = projectId;
		return (T) this;
	}

	public String getGlobalId() {
		return globalId;
	}

	public T setGlobalId(String globalId) {
		this.globalId = globalId;
		return (T) this;
	}
}
