package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The protocol front end's permission rule: a system-wide statement is checked against the user
 * registry (the administrator holds every privilege), a table statement against the authorizer.
 */
class ProtocolPrivilegeTest {

	@Test
	void permissionCheckerAsksTheRegistryOrTheAuthorizerByScope() throws Exception {
		UserRegistry users = new UserRegistry();
		users.addUser(new AdminPrincipal("root"));
		Principal bob = new Principal("localhost", "bob");
		users.addUser(bob);

		PermissionChecker checker = PermissionChecker.create(users, (user, priv) ->
			"bob".equals(user) && priv == Privilege.Select_priv);

		assertTrue(checker.checkPermission("root", StatementType.CREATE_USER));
		assertFalse(checker.checkPermission("bob", StatementType.CREATE_USER));
		bob.grant(Privilege.Create_user_priv);
		assertTrue(checker.checkPermission("bob", StatementType.CREATE_USER));
		assertFalse(checker.checkPermission("nobody", StatementType.SET));

		assertTrue(checker.checkPermission("bob", StatementType.SELECT));
		assertFalse(checker.checkPermission("bob", StatementType.DELETE));
		assertFalse(PermissionChecker.create(users, null).checkPermission("root", StatementType.SELECT));
	}
}
