/*
 * Builds the HTTP-backed ObjectStorageService for one Auth and organization slug; each call
 * returns a new instance.
 */
package sdk.innoslate.storage;

import sdk.innoslate.db.Auth;
import sdk.innoslate.storage.impl.ObjectStorageServiceImpl;

public class ObjectStorageServiceFactory {

    public static ObjectStorageService withOrganizationSlug(Auth auth, String organizationSlug){
        return new ObjectStorageServiceImpl(auth, organizationSlug);
    }
}
