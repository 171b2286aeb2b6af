/*
 * Holds one project entity as a serializable record of exposed fields (number, class id, labels,
 * attribute values keyed by property id, relationships, control data, diagrams, followers) and
 * answers questions about it against the project schema. The schema is reached through a
 * DatabaseService that must be attached with setDatabase before any class lookup, class change,
 * inheritance check or validation. Changing the class fills in default values for the new class's
 * properties. validate walks the attribute maps of the entity and of each relationship, turning
 * loosely typed map, list, number and string values into the typed objects each property type
 * expects. Entities sort by a padded sort number built from the dotted number and the id, and are
 * equal by id alone.
 */
package sdk.innoslate.db.impl.models;

import com.google.common.base.Splitter;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import sdk.innoslate.db.DatabaseService;
import sdk.innoslate.db.data.Computable;
import sdk.innoslate.db.data.ControlBranch;
import sdk.innoslate.db.data.ControlStep;
import sdk.innoslate.db.data.ControlStepType;
import sdk.innoslate.db.data.Diagram;
import sdk.innoslate.db.data.DiagramType;
import sdk.innoslate.db.data.Distribution;
import sdk.innoslate.db.data.Duration;
import sdk.innoslate.db.data.GeoPoint;
import sdk.innoslate.db.data.Quality;
import sdk.innoslate.db.data.Script;
import sdk.innoslate.db.data.UserTeam;
import sdk.innoslate.db.impl.models.entity.EntityAttributesImpl;
import sdk.innoslate.db.impl.models.entity.EntityDiagramsImpl;
import sdk.innoslate.db.impl.models.entity.EntityLabelsImpl;
import sdk.innoslate.db.impl.models.entity.EntityRelationshipsImpl;
import sdk.innoslate.db.impl.models.entity.EntitySimulationImpl;
import sdk.innoslate.db.models.InnoClass;
import sdk.innoslate.db.models.InnoEntity;
import sdk.innoslate.db.models.InnoObject;
import sdk.innoslate.db.models.InnoProperty;

public class EntityImpl extends AbstractProjectObjectImpl<InnoEntity> implements InnoEntity {
  private static final long serialVersionUID = 1L;

  @Expose
  public String number;

  @Expose
  public HashSet<Integer> labelIds;

  /**
   * Cached result of createNumberIndex; null means it has to be rebuilt, which setNumber forces at
   * once and getSortNumber does lazily.
   */
  @Expose
  public String sortNumber;

  @Expose
  public int classId;

  @Expose
  public int createdIn;

  @Expose
  public int modifiedIn;

  @Expose
  public String imageId;

  @Expose
  public int linkedLabelId;

  /**
   * Holds at most one entry per relation id and target id pair, because Relationship equality
   * ignores its attribute values.
   */
  @Expose
  public HashSet<Relationship> rels;

  /**
   * Attribute values keyed by property id; validate may drop unknown keys and replace raw values
   * with typed ones in place.
   */
  @Expose
  public HashMap<Integer, Object> attrs = new HashMap<>();

  @Expose
  public String script;

  @Expose
  public ControlStep controlStep;

  @Expose
  public ControlStepType controlType;

  @Expose
  public ArrayList<ControlBranch> branches;

  @Expose
  public Map<DiagramType, Diagram> diagrams;

  @Expose
  public HashMap<String, Object> metadata;

  @Expose
  public boolean isArchived;

  @Expose
  public boolean isLocked;

  @Expose
  public String lockedBy;

  @Expose
  public Set<String> followers;

  /**
   * Transient, so neither Java serialization nor Gson carries it; a deserialized entity has no
   * database until setDatabase is called, and getSchemaService would then dereference null.
   */
  private transient DatabaseService ds;

  private transient boolean silenceChanges;

  private final HashMap<Integer, Integer> propertyIdToAttributeIdMap;

  private final HashMap<RelationshipKey, Integer> relationshipKeyIdToIdMap;

  public EntityImpl() {
    this.rels = new HashSet<Relationship>();
    this.labelIds = new HashSet<>();
    this.branches = new ArrayList<ControlBranch>();
    this.diagrams = new HashMap<>();
    controlType = ControlStepType.SERIAL;
    controlStep = null;
    propertyIdToAttributeIdMap = new HashMap<Integer, Integer>();
    relationshipKeyIdToIdMap = new HashMap<EntityImpl.RelationshipKey, Integer>();
    followers = new HashSet<>();
  }

  public boolean addFollower(String username) {
    // Returns true only when the username was not yet a follower; a repeat call leaves the set
    // unchanged and returns false.
    boolean contained = followers.contains(username);
    if(!contained) {
      followers.add(username);
      return true;
    }

    return false;
  }

  public boolean removeFollower(String username) {
    return followers.remove(username);
  }

  public InnoEntity setFollowers(Set<String> followers) {
    this.followers = followers;
    return this;
  }

  @Override
  public Set<String> getFollowers() {
    return followers;
  }

  @Override
  public String getSafeName() {
    // Falls back from a null or empty name to the number, and from a null number to an empty
    // string, so the result is never null.
    return this.getName() == null || this.getName().isEmpty() ?
            this.getNumber() == null ? "" : this.getNumber() :
                this.getName();
  }

  @Override
  public String getNumber() {
    return number;
  }

  @Override
  public EntityImpl setNumber(String number) {
    // Only a real change clears the cached sort number; it is then rebuilt at once from the new
    // number and the id current at that moment.
    if (!Objects.equals(this.number, number)) {
      this.number = number;
      sortNumber = null;
      // The sort number will be recreated:
      getSortNumber();
    }
    return this;
  }

  @Override
  public Integer getLinkedLabelId() {
    return linkedLabelId;
  }

  @Override
  public EntityImpl setLinkedLabelId(Integer linkedLabelId) {
    this.linkedLabelId = linkedLabelId;
    return this;
  }

  @Override
  public InnoEntity setInnoClass(String name) {
    return setInnoClassByName(name);
  }

  @Override
  public InnoEntity setInnoClassById(int id) {
    return setInnoClassByClass(getSchemaService().classes().getById(id));
  }

  @Override
  public InnoEntity setInnoClassByName(String name) {
    return setInnoClassByClass(getSchemaService().classes().getByName(name));
  }

  @Override
  public InnoEntity setInnoClassByClass(InnoClass clazz) {
    // Rejected before any field changes, so the entity keeps its previous class.
    if (clazz == null) {
      throw new IllegalArgumentException(
          "A schema class must be set for every element. It cannot be NULL.");
    }

    // Reassigning the same class does nothing. classId is updated before the defaults are filled
    // so that instanceOf("Action") in the DURATION case tests the new class.
    if (clazz.getId() != classId) {
      classId = clazz.getId();
      // Initializing default values
      EntityAttributes attributes = attributes();

      // Only properties that have no value yet get a default, so values carried over from the
      // previous class survive. Example: a DURATION property defaults to 1 hour on a class
      // descending from Action and to 0 hours on any other class.
      for (InnoProperty property : clazz.getProperties()) {
        if (attributes.getByProperty(property) == null) {
          switch (property.getType()) {
          case BOOLEAN:
            attributes.setByProperty(property, false);
            break;
          case DURATION:
            attributes.setByProperty(property,
                new Duration(this.instanceOf("Action") ? 1 : 0,
                    Duration.DurationUnits.HOURS));
            break;
          case NUMBER:
            // fall through
          case PERCENT:
            attributes.setByProperty(property, 0);
            break;
          case TEXT:
            // fall through
          case BIG_TEXT:
            // fall through
          case HTML:
            attributes.setByProperty(property, "");
            break;
          case QUALITY:
            attributes.setByProperty(property, new Quality(false, new ArrayList<String>(0)));
          case null, default:
            break;
          }
        }

      }
    }

    return this;
  }

  @Override
  public InnoClass getInnoClass() {
    return getSchemaService().classes().getById(classId);
  }

  @Override
  public EntityAttributes attributes() {
    // A new wrapper around this same entity is built on every call, so callers need not hold on to
    // it.
    return new EntityAttributesImpl(this);
  }

  @Override
  public EntityLabels labels() {
    return new EntityLabelsImpl(this);
  }

  @Override
  public EntityRelationships relationships() {
    return new EntityRelationshipsImpl(this);
  }

  @Override
  public EntityDiagrams diagrams() {
    return new EntityDiagramsImpl(this);
  }

  @Override
  public String toString() {
    return "EntityImpl [id=" + id + ", number=" + number + ", labelIds=" + labelIds + ", classId="
        + classId + ", imageId=" + imageId + ", rels=" + rels + ", attrs=" + attrs + ", script="
        + script + ", controlStep=" + controlStep + ", controlType=" + controlType + ", branches="
        + branches + ", diagrams=" + diagrams + ", versionNumber=" + super.version + "]";
  }

  @Override
  public EntitySimulation simulation() {
    return new EntitySimulationImpl(this);
  }

  /**
   * One outgoing relationship: the relation type id, the target entity id, its own attribute
   * values by property id, and a property-to-attribute id map.
   */
  public static class Relationship implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    public int relationId;

    @Expose
    public int targetId;

    @Expose
    public HashMap<Integer, Object> attrs;

    private final HashMap<Integer, Integer> propertyIdToAttributeIdMap;

    private Relationship() {
      attrs = new HashMap<Integer, Object>();
      propertyIdToAttributeIdMap = new HashMap<Integer, Integer>();
    }

    /**
     * Keeps both given maps by reference, so later changes the caller makes to them show through
     * here.
     */
    public Relationship(int relationId, int targetId, HashMap<Integer, Object> attributes,
        HashMap<Integer, Integer> propertyIdToAttributeIdMap) {
      this.relationId = relationId;
      this.targetId = targetId;
      this.attrs = attributes;
      this.propertyIdToAttributeIdMap = propertyIdToAttributeIdMap;
    }

    public int getAttributeId(int propertyId) {
      // Callers should check hasAttributeId first, since an absent id cannot be unboxed to int.
      return propertyIdToAttributeIdMap.get(propertyId);
    }

    public void setAttributeId(int propertyId, int attributeId) {
      propertyIdToAttributeIdMap.put(propertyId, attributeId);
    }

    public boolean hasAttributeId(int propertyId) {
      return propertyIdToAttributeIdMap.containsKey(propertyId);
    }

    public void setAttributeIds(HashMap<Integer, Integer> propertyIdToAttributeIdMap) {
      // Merges into the existing map: entries with the same property id are overwritten, and the
      // others are kept.
      this.propertyIdToAttributeIdMap.putAll(propertyIdToAttributeIdMap);
    }

    public HashMap<Integer, Integer> getPropertyIdToAttributeIdMap() {
      return propertyIdToAttributeIdMap;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this)
        return true;
      if (o instanceof Relationship) {
        Relationship other = (Relationship) o;
        // Attribute values play no part, so two relationships with the same relation and target
        // are the same set element.
        return relationId == other.relationId && targetId == other.targetId;
      }
      return false;
    }

    @Override
    public int hashCode() {
      final int PRIME = 31;
      int result = 1;
      // Integer.hashCode returns the value itself; for relation 2 and target 3 the result is
      // 31*(31+2)+3 = 1026.
      result = result * PRIME + Integer.hashCode(this.relationId);
      result = result * PRIME + Integer.hashCode(this.targetId);
      return result;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (o instanceof EntityImpl) {
      EntityImpl other = (EntityImpl) o;
      // Entities are equal exactly when their ids match, whatever their other fields; hashCode
      // returns the id itself to agree with this.
      return this.getId() == other.getId();
    }
    return false;
  }

  @Override
  public int hashCode() {
    return this.getId();
  }

  @Override
  public int getInnoClassId() {
    return classId;
  }

  @Override
  public boolean instanceOf(String name) {
    return instanceOfByName(name);
  }

  @Override
  public boolean instanceOfById(int id) {
    // Walks from the entity's own class up through its parents, so an entity is an instance of its
    // class and of every ancestor; reaching a null class ends the walk with false.
    InnoClass currentClass = getInnoClass();
    while (currentClass != null) {
      if (currentClass.getId() == id)
        return true;

      currentClass = currentClass.getParent();
    }

    return false;
  }

  @Override
  public boolean instanceOfByName(String name) {
    return instanceOfByClass(getSchemaService().classes().getByName(name));
  }

  @Override
  public boolean instanceOfByClass(InnoClass clazz) {
    return instanceOfById(clazz.getId());
  }

  @Override
  public InnoEntity setId(int id) {
    this.id = id;
    return this;
  }

  @Override
  public String getSortNumber() {
    // The id is baked into the key when it is built, so a later setId alone leaves the cached
    // value as it was.
    if (this.sortNumber == null) {
      this.sortNumber = createNumberIndex(number, id);
    }
    return this.sortNumber;
  }

  public InnoEntity setSortNumber(String sortNumber) {
    this.sortNumber = sortNumber;
    return this;
  }

  @Override
  public int compareTo(InnoObject<InnoEntity> object) {
    // Compares sort numbers as text and falls back to the id only on a tie. For example, "1.2"
    // sorts before "1.10" because their padded second parts read "00002" and "00010".
    InnoEntity e = (InnoEntity) object;
    int result;
    if (this.getSortNumber() == null) {
      result = e.getSortNumber() == null ? 0 : -1;
    } else {
      result = this.getSortNumber().compareTo(e.getSortNumber());
    }
    if (result == 0) {
      return Integer.compare(this.getId(), e.getId());
    } else {
      return result;
    }
  }

  @Override
  public EntityImpl validate() throws IllegalArgumentException {
    DatabaseService.SchemaService schemaService = getDatabase().getSchema(getProjectId());

    // The entity's own attributes are checked first, then those of each relationship, all against
    // the same project schema.
    validateAttributes(this.attrs, schemaService);

    for (Relationship rel : this.rels) {
      validateAttributes(rel.attrs, schemaService);
    }

    return this;
  }

  public static void validateAttributes(HashMap<Integer, Object> attrs,
      DatabaseService.SchemaService schemaService) {
    // The explicit iterator lets unknown keys be removed mid-loop; validateAttribute only replaces
    // values under keys that already exist, which is not a structural change and does not disturb
    // the iteration.
    for (Iterator<Integer> iter = attrs.keySet().iterator(); iter.hasNext();) {
      Integer propertyId = iter.next();
      InnoProperty prop = schemaService.properties().getById(propertyId);
      Object value = attrs.get(propertyId);

      // Values for properties the schema does not know are dropped, and null values are left as
      // they are.
      if (prop == null) {
        iter.remove();
      } else if (value != null) {
        validateAttribute(attrs, prop, value);
      }
    }
  }

  public static void validateAttribute(Map<Integer, Object> attrs, InnoProperty prop,
      Object value) {
    // Each case either checks that the value already has the expected Java type, or converts the
    // map, list, number or string form into the typed object and writes it back under the property
    // id. Types not listed pass through unchanged, and a mismatch throws IllegalArgumentException.
    switch (prop.getType()) {
    case BIG_TEXT:
    case ENUMERATION:
    case FILE:
    case HTML:
    case MULTIPLICITY:
    case EQUATION:
    case TEXT:
      if (!(value instanceof String)) {
        throw new IllegalArgumentException("Entity: " + value + " is not a String!");
      }
      break;
    case QUALITY_SCORE:
    case PERCENT:
      // Must already be a Double: an Integer is rejected here, unlike NUMBER, which converts it.
      if (!(value instanceof Double)) {
        throw new IllegalArgumentException("Entity: " + value + " is not a Double! "
            + value.getClass().getName());
      }
      break;
    case NUMBER:
      // For example, an Integer 3 is stored back as the Double 3.0.
      attrs.put(prop.getId(), validateNumber(value));
      break;
    case BOOLEAN:
      if (!(value instanceof Boolean)) {
        throw new IllegalArgumentException("Entity: " + value + " is not a Boolean!");
      }
      break;
    case DURATION:
      // For example, {"units":"HOURS","value":2} becomes a Duration of 2.0 hours. The units string
      // must name a DurationUnits constant or valueOf throws, and the value may also be a script
      // or distribution map.
      if (value instanceof Map) {
        Duration.DurationUnits units = Duration.DurationUnits
            .valueOf((String) ((Map<String, Object>) value).get("units"));
        Object v = validateNumber(((Map<String, Object>) value).get("value"));
        attrs.put(prop.getId(), new Duration(v, units));
      } else if (value instanceof Distribution) {
        attrs.put(prop.getId(), value);
      } else if (!(value instanceof Duration)) {
        throw new IllegalArgumentException("Entity: " + value + " is not a Duration!");
      }
      break;
    case DATETIME:
      // A number is read as milliseconds since the epoch.
      if (value instanceof Number) {
        Date date = new Date(((Number) value).longValue());
        attrs.put(prop.getId(), date);
      } else if (value instanceof Date) {
        attrs.put(prop.getId(), value);
      } else {
        throw new IllegalArgumentException("Entity: " + value + " is not a date!");
      }
      break;
    case URI:
      if (value instanceof String) {
        // A string that is not a valid URI is rethrown as an IllegalArgumentException wrapping the
        // URISyntaxException.
        try {
          attrs.put(prop.getId(), new URI((String) value));
        } catch (URISyntaxException e) {
          throw new IllegalArgumentException(e);
        }
      } else if (!(value instanceof URI)) {
        throw new IllegalArgumentException("Entity: " + value + " is not a URI!");
      }
      break;
    case QUALITY:
      if (value instanceof Map) {
        boolean v = (boolean) ((Map<String, Object>) value).get("value");
        @SuppressWarnings("unchecked")
        List<Object> suggestionsO = (List<Object>) ((Map<String, Object>) value).get("suggestions");
        List<String> suggestions = new ArrayList<String>();
        // A missing or empty suggestions list gives a Quality with no suggestions, and every
        // element present must be a String.
        if (suggestionsO != null && !suggestionsO.isEmpty()) {
          for (Object o : suggestionsO) {
            suggestions.add((String) o);
          }
        }

        attrs.put(prop.getId(), new Quality(v, suggestions));
      } else if (!(value instanceof Quality)) {
        throw new IllegalArgumentException("Entity: " + value + " is not a Double!");
      }
      break;
    case GEOPOINT:
      if (value instanceof Map) {
        @SuppressWarnings("unchecked")
        String latitude = (String) ((Map<String, Object>) value).get("latitude");
        @SuppressWarnings("unchecked")
        String longitude = (String) ((Map<String, Object>) value).get("longitude");
        attrs.put(prop.getId(), new GeoPoint(latitude, longitude));
      } else if (!(value instanceof GeoPoint)) {
        throw new IllegalArgumentException("Entity: " + value + " is not a GeoPoint!");
      }
      break;
    case USER_TEAM:
      // Only the first element decides the form. If it is a map, every element is converted to a
      // UserTeam from its "id" and "type" entries; an empty list is kept as it is.
      if (value instanceof List<?>) {
        List<?> listType = (List<?>) value;
        if (!listType.isEmpty()) {
          if (listType.get(0) instanceof Map<?, ?>) {
            ArrayList<UserTeam> userTeams = new ArrayList<>();
            for (Map<?, ?> map : (List<Map<?, ?>>) listType) {
              userTeams.add(new UserTeam(map.get("id"), (String) map.get("type")));
            }
            attrs.put(prop.getId(), userTeams);
          } else if (!(listType.get(0) instanceof UserTeam)) {
            throw new IllegalArgumentException("Entity: " + value + " is not a UserTeam!");
          }
        }
      } else {
        throw new IllegalArgumentException("Entity: " + value + " is not a UserTeam List!");
      }
      break;
    case MULTISELECT:
      if (!(value instanceof List<?>)) {
        throw new IllegalArgumentException("Entity: " + value + " is not a List!");
      }
      break;

    case COMPUTABLE:
      if (value instanceof Map) {
        Double decimalPlaces = (Double) ((Map<String, Object>) value).get("decimalPlaces");
        Object resultObj = ((Map<String, Object>) value).get("result");
        Double result = null;
        // Any result that is not a Double is stored as null.
        if (resultObj instanceof Double) {
          result = (Double) resultObj;
        }
        String resultUnits = (String) ((Map<String, Object>) value).get("resultUnits");
        String equation = (String) ((Map<String, Object>) value).get("equation");
        @SuppressWarnings("unchecked")
        String durationUnits = (String) ((Map<String, Object>) value).get("durationUnits");
        List<?> variables = (ArrayList<?>) ((Map<String, Object>) value).get("variables");
        Computable computable =
            new Computable(equation, result, resultUnits, decimalPlaces, durationUnits, variables);
        attrs.put(prop.getId(), computable);
      } else if (value instanceof Computable) {
        attrs.put(prop.getId(), value);
      } else {
        throw new IllegalArgumentException("Entity: " + value + " is not a Computable!");
      }

      break;
    }
  }

  @SuppressWarnings("unchecked")
  private static Object validateNumber(Object value) {
    if (value instanceof Number) {
      return value instanceof Double ? value : ((Number) value).doubleValue();
    } else if (value instanceof Map) {
      // A map with a "script" key wins over one with a "type" key; a distribution's parameters are
      // copied into a new map.
      if (((Map<String, Object>) value).containsKey("script")) {
        return new Script((String) ((Map<String, Object>) value).get("script"));
      } else if (((Map<String, Object>) value).containsKey("type")) {
        Distribution.DistributionType distributionType = Distribution.DistributionType
            .valueOf((String) ((Map<String, Object>) value).get("type"));
        return new Distribution(distributionType,
            new HashMap<String, Object>(
                (Map<String, Object>) ((Map<String, Object>) value).get("parameters")));
      }
    }
    // Reached for strings, booleans, and maps that have neither key.
    throw new IllegalArgumentException("Entity: " + value + " is not a number!");
  }

  @Override
  public Integer getCreatedIn() {
    return createdIn;
  }

  @Override
  public Integer getModifiedIn() {
    return modifiedIn;
  }

  @Override
  public DatabaseService getDatabase() {
    return ds;
  }

  public void setDatabase(DatabaseService ds) {
    this.ds = ds;
  }

  public DatabaseService.SchemaService getSchemaService() {
    // Resolves the schema of this entity's project through the attached database on every call.
    return getDatabase().getSchema(getProjectId());
  }

  @Override
  public InnoEntity setMetadata(HashMap<String, Object> metadata) {
    this.metadata = metadata;
    return this;
  }

  @Override
  public HashMap<String, Object> getMetadata() {
    return metadata;
  }

  /**
   * Splits on dots and drops empty pieces, so ".1.2" and "1..2" give the same two parts as "1.2".
   */
  public static final Splitter numSplitter = Splitter.on('.').omitEmptyStrings();

  /**
   * Builds a text key whose order follows the numeric order of dotted numbers. Up to seven parts
   * are kept, each stripped of everything except letters, digits, '-' and '!', and left-padded
   * with zeros to widths of 6, 5, 4 and then 3; missing parts are filled with zeros and the unique
   * index is appended. Example: "1.2" with index 5 gives "000001.00002.0000.000.000.000.000.5". A
   * null or empty number gives "" with no index.
   */
  public static String createNumberIndex(String strWithNumber, int uniqueIndex) {
    if (strWithNumber == null || strWithNumber.isEmpty()) {
      return "";
    }

    List<String> numberParts = numSplitter.splitToList(strWithNumber);
    StringBuilder sb = new StringBuilder();
    int i;
    for (i = 0; i < numberParts.size() && i < 7; i++) {
      String numberPart = numberParts.get(i);
      numberPart = numberPart.replaceAll("[^a-zA-Z0-9-!]+", "");
      // The splitter never yields empty parts, so charAt(0) always exists; a leading space, which
      // the stripping removed, is put back.
      if (numberParts.get(i).charAt(0) == ' ') {
        numberPart = " " + numberPart;
      }
      // Zero-pad each part (at least three characters) so the index sorts correctly as text.
      int partLength = Math.max(3, 6 - i);
      // Parts already at or over the width are appended whole, never truncated.
      if (numberPart.length() < partLength) {
        padNumber(sb, partLength - numberPart.length());
      }
      sb.append(numberPart);
      sb.append(".");
    }

    // Pads the part positions the number lacks; with seven or more parts this loop does not run.
    for (i = numberParts.size(); i < 7; i++) {
      int partLength = Math.max(3, 6 - i);
      padNumber(sb, partLength);
      sb.append(".");
    }
    sb.append(uniqueIndex);

    return sb.toString();
  }

  protected static void padNumber(StringBuilder numberBuffer, int padLength) {
    int zeroPad = padLength;
    // Appends padLength zeros; zero or a negative length adds none.
    while (zeroPad > 0) {
      numberBuffer.append("0");
      zeroPad--;
    }
  }

  @Override
  public String getImageId() {
    return imageId;
  }

  @Override
  public InnoEntity setImageId(String imageId) {
    this.imageId = imageId;
    return this;
  }

  @Override
  public InnoEntity setName(String name) {
    this.name = name;
    return this;
  }

  @Override
  public InnoEntity setDescription(String description) {
    this.description = description;
    return this;
  }

  public void setSilenceChanges(boolean silenceChanges) {
    this.silenceChanges = silenceChanges;
  }

  /**
   * Uses the same hash formula as Relationship, but equals requires the exact class, so a key
   * never equals a Relationship.
   */
  public static class RelationshipKey {
    int relationId;
    int targetId;

    private RelationshipKey() {
    }

    public RelationshipKey(int relationId, int targetId) {
      this.relationId = relationId;
      this.targetId = targetId;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + relationId;
      result = prime * result + targetId;
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      RelationshipKey other = (RelationshipKey) obj;
      if (relationId != other.relationId)
        return false;
      if (targetId != other.targetId)
        return false;
      return true;
    }
  }

  @Override
  public boolean isLocked() {
    return isLocked;
  }

  @Override
  public EntityImpl setLocked(boolean locked) {
    this.isLocked = locked;
    return this;
  }
}
