package sdk.innoslate.db.data;

/**
 * There are no getters. Values come from the constructor or from gson binding.
 */
public class UserOrganization {
	private String slug;
	private String role;
	
	@SuppressWarnings("unused")
	private UserOrganization() { /* Default Constructor to allow json binding (from gson) */ }
	
	public UserOrganization(String slug, String role) {
		this.slug = slug;
		this.role = role;
	}
}
