package sdk.innoslate.db.impl;

import java.util.Objects;

import sdk.innoslate.db.Salts;

/**
 * Holder object that contains salts for posting, retrieving and validating data.
 * <br>Access these for private data.
 */
public class SaltsImpl implements Salts {
	private String authSalt;
	private String apiSalt;
	
	/**
	 * Constuct object using salt values.
	 * @param authSalt - salt for validating accounts.
	 * @param apiSalt - salt for reading/writing data to database.
	 */
	public SaltsImpl(String authSalt, String apiSalt) {
		// Either salt may be null; containsSalts treats null the same as empty.
		this.authSalt = authSalt;
		this.apiSalt = apiSalt;
	}
	
	// A salt counts only when it is neither null nor empty
	@Override
	public boolean containsSalts() {
		// && binds tighter than ||, so this is true when either salt alone is non-empty.
		return Objects.nonNull(authSalt) && !authSalt.isEmpty() || Objects.nonNull(apiSalt) && !apiSalt.isEmpty();
	}
	
	@Override
	public String getAuthSalt() {
		return this.authSalt;
	}
	
	@Override
	public String getAPISalt() {
		return this.apiSalt;
	}
	
	@Override
	public void setAuthSalt(String salt) {
		this.authSalt = salt;
	}
	
	@Override
	public void setAPISalt(String salt) {
		this.apiSalt = salt;
	}
}
