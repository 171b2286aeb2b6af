package sdk.innoslate.db.impl.models;

import com.google.gson.annotations.Expose;

import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.impl.SchemaServiceImpl;
import sdk.innoslate.db.models.InnoObject;

/**
 * I represent an object that lives in the schema
 *
 * @param <T>    the type to get back
 */
public abstract class AbstractSchemaObjectImpl<T extends InnoObject<T>> extends AbstractRootObjectImpl<T>
{

	private static final long serialVersionUID = 1L;

	@Expose private int  projectId;
	@Expose private String  globalId;
	@Expose private boolean isHidden;
	@Expose private boolean isLocked;

	protected SchemaServiceImpl schemaService;

	public int getProjectId() {
		return projectId;
	}

	/**
	 * Will set a project id on an unsaved object
	 *
	 * @param projectId  the project id to set
	 */
	public T setProjectId(int projectId)
	{
		//if we are modifying an existing object, you cannot move your object to another project
		if (getModified() != null)
		{
			// A non-null modified value marks an object that was already saved, so the project id
			// can only be set before the first save. The check runs first, so a rejected call
			// leaves the old id in place.
			throw new IllegalStateException("Project id cannot be changed on existing schema objects");
		}
		this.projectId = projectId;
		// Unchecked cast to the concrete subclass type, so setters can be chained on the subclass.
		return (T) this;
	}

	public String getGlobalId() {
		return globalId;
	}

	/**
	 * Will set a global id on an object
	 *
	 * @param globalId  the global id to set
	 */
	public T setGlobalId(String globalId)
	{
		this.globalId = globalId;
		return (T) this;
	}

	public boolean isHidden() {
		return isHidden;
	}

	/**
	 * Sets if the object will be hidden or not.
	 *
	 * @param hidden  the hidden status to set
	 */
	public T setHidden(boolean hidden)
	{
		this.isHidden = hidden;
		return (T) this;
	}

	public void setSchemaService(DatabaseService.SchemaService schemaService)
	{
		// Only SchemaServiceImpl is accepted; any other SchemaService fails here with
		// ClassCastException.
		this.schemaService = (SchemaServiceImpl) schemaService;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public T setLocked(boolean locked) {
		this.isLocked = locked;
		return (T)this;
	}

}
