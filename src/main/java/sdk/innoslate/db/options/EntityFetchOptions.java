/*
 * Holds the settings for a fetch: a depth in levels, flags for children, archived items and all
 * relations, and a list of named relations. Instances come only from withDefaults, and each with*
 * method changes and returns the same object so that calls chain.
 */
package sdk.innoslate.db.options;

import java.util.ArrayList;
import java.util.List;

public final class EntityFetchOptions {

    private int levels;
    private boolean includeChildren;
    private boolean includeArchived;
    private boolean includeAllRelations;
    private List<String> includeRelations;

    private EntityFetchOptions() {

    }

    /**
     * Starts at one level with the other flags off and an empty relation list; includeAllRelations
     * keeps Java's false default.
     */
    public static EntityFetchOptions withDefaults(){
        EntityFetchOptions options = new EntityFetchOptions();
        options.levels=1;
        options.includeChildren = false;
        options.includeRelations = new ArrayList<>(0);
        options.includeArchived = false;
        return options;
    }

    public EntityFetchOptions withLevels(int levels){
        this.levels = levels;
        return this;
    }

    public EntityFetchOptions withArchived(boolean includeArchived){
        this.includeArchived = includeArchived;
        return this;
    }

    public EntityFetchOptions withChildren(boolean includeChildren){
        this.includeChildren = includeChildren;
        return this;
    }

    /**
     * Stores the caller's list itself, so later edits to it show through getIncludedRelations, and
     * a null argument is kept as null.
     */
    public  EntityFetchOptions withRelations(List<String> includeRelations){
        this.includeRelations = includeRelations;
        return this;
    }

    public EntityFetchOptions withAllRelations(boolean includeAllRelations){
        this.includeAllRelations = includeAllRelations;
        return this;
    }

    public int getLevels() {
        return levels;
    }

    public boolean isIncludeChildren() {
        return includeChildren;
    }

    public List<String> getIncludedRelations() {
        return includeRelations;
    }

    public boolean isIncludeArchived() {
        return includeArchived;
    }

    public boolean isIncludeAllRelations(){
        return includeAllRelations;
    }
}
