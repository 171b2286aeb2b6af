package sdk.innoslate.db.models;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

public interface InnoUser {
    String getUsername();

    String getFirstName();
    InnoUser setFirstName(String firstName);


    String getLastName();
    InnoUser setLastName(String lastName);

    String getCompany();
    InnoUser setCompany(String company);

    String getEmail();
    InnoUser setEmail(String email);

    String getPhoneNumber();
    InnoUser setPhoneNumber(String phoneNumber);

    /**
     * The three times are read as java.sql.Timestamp.
     */
    Timestamp getLastLogin();

    Timestamp getCreated();

    Timestamp getModified();

    Map<String, Object> getPreferences();
    InnoUser setPreferences(Map<String, Object> preferences);

    boolean isUnsubscribed();
    InnoUser setUnsubscribed(boolean unsubscribed);

    boolean isTwoStepEnabled();

    int getVersion();

    /**
     * Takes a java.util.Date, though getLastLogin returns a Timestamp.
     */
    InnoUser setLastLogin(Date timestamp);
}
