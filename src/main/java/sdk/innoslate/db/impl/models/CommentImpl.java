/*
 * Holds a comment tied to an entity by its id, plus a resolved flag, both marked for Gson. The
 * database service is transient, so it is not serialized and getDatabase returns null until
 * setDatabase is called.
 */
package sdk.innoslate.db.impl.models;

import com.google.gson.annotations.Expose;

import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.models.InnoComment;

public class CommentImpl extends AbstractProjectObjectImpl<InnoComment> implements InnoComment
{

	private static final long serialVersionUID = 1L;

	@Expose
	public int entityId;

	private transient DatabaseService ds;
	
	@Expose
	private boolean resolved;
	
	@Override
	public int getEntityId()
	{
		return entityId;
	}
	
	@Override
	public InnoComment setEntityId(int entityId)
	{
		this.entityId = entityId;
		return this;
	}

	@Override
	public DatabaseService getDatabase() 
	{
		return ds;
	}
	
	public void setDatabase(DatabaseService ds) 
	{
		this.ds = ds;
	}
	
	@Override
	public boolean isResolved() {
		return resolved;
	}
	
	@Override
	public InnoComment setResolved(boolean resolved) {
		this.resolved = resolved;
		return this;
	}
	

}
