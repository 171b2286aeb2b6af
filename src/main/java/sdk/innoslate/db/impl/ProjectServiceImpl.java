/*
 * Creates, fetches, lists, deletes and saves projects through the organization's REST endpoints
 * under api/v4/o/{slug}/p, turning JSON into ProjectImpl objects with the shared Gson instance.
 * Every request takes its auth and organization slug from the DatabaseServiceImpl given at
 * construction. Projects fetched by id are kept in an id-keyed map that remove clears per id, and
 * save picks POST or PUT from the modified timestamp, then copies the fields the server assigned
 * back onto the caller's object.
 */
package sdk.innoslate.db.impl;

import com.google.gson.reflect.TypeToken;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;

import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.GsonFactory;
import sdk.innoslate.db.impl.models.ProjectImpl;
import sdk.innoslate.db.models.InnoProject;

/**
 * Class used to create and find projects.
 *
 */
public class ProjectServiceImpl implements DatabaseService.ProjectService {
	
	private final DatabaseServiceImpl ds;
	private final HashMap<Integer, InnoProject> projectCache;
	
	public ProjectServiceImpl(DatabaseServiceImpl ds) {
		this.ds = ds;
		projectCache = new HashMap<>();
	}
	
	@Override
	public InnoProject create() {
		final ProjectImpl p = new ProjectImpl();
		// Nothing is sent to the server here; the project exists only locally until save is
		// called.
		p.setDatabase(ds);
		return p;
	}
	
	@Override
	public InnoProject get(int id) {
		// Always fetches from the server and overwrites any cached entry; the cache is never read
		// before the request.
		final String projectJson = FetchUtil.getJson(ds.getAuth(), "api/v4/o/"+ds.getOrganization().getSlug()+"/p/"+id);
		final ProjectImpl project = GsonFactory.getGson().fromJson(projectJson, ProjectImpl.class);
		projectCache.put(id, project);
		return project;
	}
	
	@Override
	public List<? extends InnoProject> findMyProjects() {
		final String projectJson = FetchUtil.getJson(ds.getAuth(), "api/v4/o/"+ds.getOrganization().getSlug()+"/p");
		return GsonFactory.getGson().fromJson(projectJson, new TypeToken<List<ProjectImpl>>(){}.getType());
	}

	@Override
	public void remove(InnoProject project) {
		FetchUtil.deleteJson(ds.getAuth(), "api/v4/o/"+ds.getOrganization().getSlug()+"/p/"+project.getId());
		projectCache.remove(project.getId());
	}

	@Override
	public void save(InnoProject project) {
		final String payload = GsonFactory.getGson().toJson(project);
		String results;
		// A project with no modified timestamp counts as never stored and is POSTed; otherwise it
		// is PUT to the same collection path, not to /p/{id}.
		if(project.getModified() == null) {
			results = FetchUtil.postJson(ds.getAuth(), "api/v4/o/"+ds.getOrganization().getSlug()+"/p", payload);
		}else {
			results = FetchUtil.putJson(ds.getAuth(), "api/v4/o/"+ds.getOrganization().getSlug()+"/p", payload);
		}
		// The id, version, timestamps and author ids from the response are copied onto the
		// caller's object, which must be a ProjectImpl or the casts below throw
		// ClassCastException.
		final InnoProject result = GsonFactory.getGson().fromJson(results, ProjectImpl.class);
		((ProjectImpl) project).setId(result.getId());
		((ProjectImpl) project).setVersion(result.getVersion());
		((ProjectImpl) project).setModified((Timestamp) result.getModified());
		((ProjectImpl) project).setCreated((Timestamp) result.getCreated());
		((ProjectImpl) project).setModifiedById(result.getModifiedById());
		((ProjectImpl) project).setCreatedById(result.getCreatedById());
	}
}
