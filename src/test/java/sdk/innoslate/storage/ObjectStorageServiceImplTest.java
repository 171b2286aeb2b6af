/*
 * Runs the object storage service against a server that the base class provides, through a service
 * built from its key and organization slug. One test uploads, reads back, replaces the name and
 * content, then checks bytes, preview and metadata. The other checks that an unknown key surfaces
 * as an APIException carrying the HTTP status.
 */
package sdk.innoslate.storage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

import sdk.innoslate.StandInServerTest;
import sdk.innoslate.db.APIException;

class ObjectStorageServiceImplTest extends StandInServerTest {

	@Test
	void uploadedFileIsUpdatedAndDownloaded() throws Exception {
		ObjectStorageService storage = ObjectStorageServiceFactory.withOrganizationSlug(auth(KEY, null), SLUG);
		byte[] bytes = { 0, -1, 13, 10, 45, 45 };
		String key = storage.create(3, "raw.bin", new ByteArrayInputStream(bytes));
		assertArrayEquals(bytes, storage.getBytes(key));

		byte[] text = "second version".getBytes(StandardCharsets.UTF_8);
		storage.update(3, key, "notes.txt", new ByteArrayInputStream(text));
		assertArrayEquals(text, storage.getBytes(key));
		assertArrayEquals(text, storage.getPreviewBytes(key));
		// projectId is expected as the Double 3.0, so the metadata map holds numbers as doubles.
		// The mime type is still the one recorded at upload despite the rename to a .txt name.
		assertEquals(Map.of("key", key, "name", "notes.txt", "mimeType", "application/octet-stream", "projectId", 3.0),
				storage.getMetadata(key));
	}

	@Test
	void unknownFileEndsInApiException() throws Exception {
		ObjectStorageService storage = ObjectStorageServiceFactory.withOrganizationSlug(auth(KEY, null), SLUG);
		// getCode exposes the HTTP status of the failed call, here 404 for a key that was never
		// uploaded.
		assertEquals(404, assertThrows(APIException.class, () -> storage.getBytes("missing")).getCode());
	}
}
