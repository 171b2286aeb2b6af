/*
 * Models a schema class. Its abstract flag, parent id and own target relations are stored on the
 * object and marked for Gson, while properties, labels, children and the parent object are looked
 * up through the schema service held in the inherited field. Inherited properties and target
 * relations are gathered by walking up from this class via getParent, which resolves the parent id
 * through the class service at each step. The upward walks stop when a class name, class or id
 * repeats, so a cyclic parent chain ends instead of looping. The schema service must be set before
 * the lookup methods are called, since they call it without a null check.
 */
package sdk.innoslate.db.impl.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.data.TargetRelation;
import sdk.innoslate.db.impl.SchemaServiceImpl;
import sdk.innoslate.db.models.InnoClass;
import sdk.innoslate.db.models.InnoLabel;
import sdk.innoslate.db.models.InnoProperty;

/**
 * This is an implementation of a class in a schema
 *
 */
public class ClassImpl extends AbstractSchemaObjectImpl<InnoClass> implements InnoClass
{
	private static final long serialVersionUID = 1L;

	@Expose
	private boolean isAbstract;
	
	@Expose
	private Integer parentId;

	@Expose
	private Set<TargetRelation> localTargetRelations = new HashSet<>();

	@Override
	public boolean isAbstract()
	{
		return isAbstract;
	}

	@Override
	public InnoClass setAbstract(boolean isAbstract)
	{
		this.isAbstract = isAbstract;
		return this;
	}

	@Override
	public InnoClass addProperty(InnoProperty property)
	{
		// Nothing is stored on the class here; the link is only the class id written into the
		// property.
		property.setClassId(getId());
		return this;
	}

	@Override
	public InnoClass removeProperty(InnoProperty property)
	{
		// Clears the property's class id, then removes the property from the collection the
		// property service returns for this class id.
		property.setClassId(0);
		SchemaServiceImpl.PropertyServiceImpl pr = (SchemaServiceImpl.PropertyServiceImpl) schemaService.properties();
		pr.findLocalForClass(getId()).remove(property);
		return this;
	}

	@Override
	public Collection<InnoProperty> getLocalProperties()
	{
		SchemaServiceImpl.PropertyServiceImpl ps = (SchemaServiceImpl.PropertyServiceImpl) schemaService.properties();
		return ps.findLocalForClass(getId());
	}

	@Override
	public Collection<InnoProperty> getProperties()
	{
		return getPropertiesMap().values();
	}
	
	private Map<String, InnoProperty> getPropertiesMap(){
		
		// Keyed by property name, and the first entry seen is kept, so a local property hides a
		// same-named one further up: if this class and its parent both define "Name", only this
		// class's "Name" is in the result.
		Map<String, InnoProperty> map = new HashMap<String, InnoProperty>();
		
		// check for circular dependencies in class structure
		LinkedHashSet<String> cycleCheck = new LinkedHashSet<String>();
		ClassImpl currentClass = this;
		// The cycle guard compares names, so two different classes with the same name in one chain
		// also end the walk at the second.
		while (currentClass != null && !cycleCheck.contains(currentClass.getName())) 
		{
			cycleCheck.add(currentClass.getName());
			Collection<InnoProperty> currentProps = currentClass.getLocalProperties();
			for(InnoProperty prop : currentProps) {
				if(!map.containsKey(prop.getName())) {
					map.put(prop.getName(), prop);
				}
			}
			// Each step is a class-service lookup by parent id; a null parent id ends the walk.
			currentClass = currentClass.getParent();
		}
		return map;
	}

	@Override
	public InnoProperty getPropertyByName(String name)
	{
		Map<String, InnoProperty> map = getPropertiesMap();
		return map.get(name);
	}
	
	@Override
	public Collection<InnoClass> getChildren() 
	{
		return ((SchemaServiceImpl.ClassServiceImpl) schemaService.classes()).findChildren(getId());
	}

	@Override
	public Collection<InnoClass> getDeepChildren() 
	{
		ArrayList<InnoClass> result = new ArrayList<>();
		// Depth-first preorder: each child is added before its own descendants.
		deepClassWalk(this, result);
		return result;
	}

	private void deepClassWalk(InnoClass clazz, Collection<InnoClass> result)
	{
		Collection<InnoClass> children = clazz.getChildren(); 
		for (InnoClass child : children)
		{
			result.add(child);
			deepClassWalk(child, result);
		}
	}

	@Override
	public InnoClass addTargetRelation(TargetRelation newRelation)
	{
		// Membership uses TargetRelation's equals and hashCode; an equal relation is rejected with
		// an exception rather than replaced.
		if (!localTargetRelations.contains(newRelation))
		{
			localTargetRelations.add(newRelation);
			return this;
		}
		throw new IllegalArgumentException("Relation was already added, use update");
	}

	@Override
	public InnoClass removeTargetRelation(TargetRelation newRelation)
	{
		localTargetRelations.remove(newRelation);
		return this;
	}
	
	@Override
	public Set<TargetRelation> getLocalTargetRelations()
	{
		// Returns the live set, so changes made by the caller alter this class's relations.
		return localTargetRelations;
	}
	
	@Override
	public Collection<? extends TargetRelation> getTargetRelations()
	{
		// Union of this class's and every ancestor's local relations; equal relations from
		// different levels appear once.
		HashSet<TargetRelation> set = new HashSet<>();
		
		// check for circular dependencies in class structure
		LinkedHashSet<String> cycleCheck = new LinkedHashSet<String>();
		InnoClass parent = this;
		while (parent != null && !cycleCheck.contains(parent.getName())) 
		{
			cycleCheck.add(parent.getName());
			set.addAll(parent.getLocalTargetRelations());
			parent = parent.getParent();
		}
		
		return set;
	}

	@Override
	public InnoClass setParent(InnoClass parent)
	{
		// Only the id is kept; a null argument throws NullPointerException, so use
		// setParentId(null) to clear the parent.
		setParentId(parent.getId());
		return this;
	}

	@Override
	public ClassImpl getParent() 
	{
		if (parentId == null)
		{
			return null;
		}
		return (ClassImpl) schemaService.classes().getById(parentId);
	}

	@Override
	public LinkedHashSet<String> getDeepParentNames()
	{
		// Names come in walk order, starting with this class's own name and moving up.
		LinkedHashSet<InnoClass> deepParents = getDeepParents();
		LinkedHashSet<String> deepParentNames = new LinkedHashSet<String>();
		
		for (InnoClass parent: deepParents){
			deepParentNames.add(parent.getName());
		}
		
		return deepParentNames;
	}
	
	@Override
	public LinkedHashSet<InnoClass> getDeepParents(){
		// check for circular dependencies in class structure
		LinkedHashSet<InnoClass> deepParents = new LinkedHashSet<InnoClass>();
		ClassImpl currentClass = this;
		
		// Includes this class first; for C with parent B and grandparent A the result is C, B, A.
		while (currentClass != null && !deepParents.contains(currentClass)) 
		{
			deepParents.add(currentClass);
			currentClass = currentClass.getParent();
		}
		
		return deepParents;
	}

	public InnoClass getDeepParent()
	{
		// Returns the topmost ancestor: for C(3) to B(2) to A(1) with no parent, A is returned. If
		// A's parent were C, ids 3, 2 and 1 are recorded, the walk reaches C again and returns C.
		HashSet<Integer> deepParentIds = new HashSet<>();

		ClassImpl current = this;
		while (current != null && !deepParentIds.contains(current.getId())) 
		{
			deepParentIds.add(current.getId());
			if (current.getParent() == null) {
				return current;
			}
			current = current.getParent();
		}
		return current;
	}
	 
	 @Override
	 public Collection<? extends InnoLabel> getLabels()
	 {
			return ((SchemaServiceImpl.LabelServiceImpl) schemaService.labels()).getByClassId(this.getId());
	 }

	@Override
	public InnoClass setParentId(Integer parentId)
	{
		this.parentId = parentId;
		return this;
	}

	@Override
	public Integer getParentId()
	{
		return parentId;
	}

	@Override
	public InnoClass setLocalTargetRelations(Collection<? extends TargetRelation> tarRels) 
	{
		// Copies the argument, so later changes to the caller's collection do not reach this
		// class.
		this.localTargetRelations = new HashSet<TargetRelation>(tarRels);
		return this;
	}

	@Override
	public InnoProperty getPropertyById(int id) {
		// Ids of zero or less return null without searching; the scan covers only the
		// name-deduplicated inherited properties, so a hidden parent property is not found by its
		// id.
		if (id > 0) {
			for (InnoProperty property : getProperties()) {
				if (property.getId() == id) {
					return property;
				}
			}
		}
		
		return null;
	}

	@Override
	public DatabaseService getDatabase() 
	{
		return schemaService.getDatabase();
	}

	/**
	 * Sets the same field as setSchemaService, without the cast.
	 */
	public void setSchemaServiceImpl(SchemaServiceImpl schemaServiceImpl) {
		this.schemaService = schemaServiceImpl;
	}
	
	public SchemaServiceImpl getSchemaService() {
		return schemaService;
	}
}
