/*
 * Holds one schema label: its parent label id, whether it is a linked label, and the ids of the
 * classes it applies to. Parents, children and classes are resolved on demand through the schema
 * service set by setSchemaServiceImpl, which getDatabase and the name-based class setter both rely
 * on. A parent id of 0 means no parent, and children are found by scanning every label in the
 * project schema for a matching parent id.
 */
package sdk.innoslate.db.impl.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.impl.SchemaServiceImpl;
import sdk.innoslate.db.models.InnoClass;
import sdk.innoslate.db.models.InnoLabel;

public class LabelImpl extends AbstractSchemaObjectImpl<InnoLabel> implements InnoLabel {
  private static final long serialVersionUID = 1L;

  @Expose
  private int parentId;

  @Expose
  private Set<Integer> classIds;

  @Expose
  private boolean isLinkedLabel;

  public LabelImpl() {
    this.classIds = new HashSet<Integer>();
  }

  @Override
  public Integer getParentId() {
    return parentId;
  }

  @Override
  public InnoLabel setParentId(Integer parentId) {
    this.parentId = parentId;
    return this;
  }

  @Override
  public Set<Integer> getInnoClassIds() {
    return classIds;
  }

  @Override
  public boolean isLinkedLabel() {
    return isLinkedLabel;
  }

  @Override
  public InnoLabel setLinkedLabel(boolean isLinkedLabel) {
    this.isLinkedLabel = isLinkedLabel;
    return this;
  }

  @Override
  public InnoLabel setParent(InnoLabel label) {
    this.parentId = label.getId();
    return this;
  }

  @Override
  public InnoLabel getParent() {
    if (parentId == 0)
      return null;

    return getDatabase().getSchema(getProjectId()).labels().getById(parentId);
  }

  @Override
  public Set<InnoClass> getInnoClasses() {
    Set<InnoClass> classes = new HashSet<InnoClass>();
    for (Integer classId : classIds) {
      classes.add(getDatabase().getSchema(getProjectId()).classes().getById(classId));
    }
    return classes;
  }

  @Override
  public InnoLabel setInnoClasses(Set<String> classNames) {
    return setInnoClassesByName(classNames);
  }

  @Override
  public InnoLabel setInnoClassesByName(Set<String> classNames) {
    Set<Integer> classIds = new HashSet<Integer>();
    for (String className : classNames) {
      // Reads the schemaService field directly, so setSchemaServiceImpl must have been called
      // before this.
      classIds.add(schemaService.classes().getByName(className).getId());
    }
    return setInnoClassesById(classIds);
  }

  @Override
  public InnoLabel setInnoClassesByClass(Set<InnoClass> classes) {
    Set<Integer> classIds = new HashSet<Integer>();
    for (InnoClass clazz : classes) {
      classIds.add(clazz.getId());
    }
    return setInnoClassesById(classIds);
  }

  @Override
  public InnoLabel setInnoClassesById(Set<Integer> classIds) {
    // A null argument becomes an empty set; any other set is kept by reference, not copied.
    if (classIds == null) {
      this.classIds = new HashSet<Integer>();
    } else {
      this.classIds = classIds;
    }
    return this;
  }

  @Override
  public List<InnoLabel> getChildren() {
    List<InnoLabel> list = new ArrayList<>();
    // Scans all labels in the project schema on every call, so the cost grows with the schema
    // size.
    for (InnoLabel l : getDatabase().getSchema(getProjectId()).labels().all()) {
      if (l.getParentId() == getId()) {
        list.add(l);
      }
    }
    return list;
  }

  @Override
  public List<InnoLabel> getDeepChildren() {
    List<InnoLabel> result = new ArrayList<>();
    List<InnoLabel> children = new ArrayList<>(getChildren());
    // Breadth-first: labels are taken from the front and their own children are appended, so
    // nearer levels come first. The loop ends only if the parent links contain no cycle.
    while (!children.isEmpty()) {
      InnoLabel label = children.remove(0);
      children.addAll(new ArrayList<InnoLabel>(label.getChildren()));
      result.add(label);
    }
    return result;
  }

  public void setSchemaServiceImpl(SchemaServiceImpl ssi) {
    this.schemaService = ssi;
  }

  @Override
  public DatabaseService getDatabase() {
    return schemaService.getDatabase();
  }
}
