/*
 * Checks that Credentials built by createWithoutEmail keep the given id and leave the email null.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CredentialsTest {
    @Test
    public void createsCredentialsWithoutAnEmail() {
        CredentialsProvider.Credentials credentials = CredentialsProvider.Credentials.createWithoutEmail("u1");
        assertEquals("u1", credentials.getId());
        assertNull(credentials.getEmail());
    }
}
