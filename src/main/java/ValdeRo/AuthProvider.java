package ValdeRo;

/**
 * The login of an auth scheme that signs in through an outside service (Azure AD, AWS IAM, GCP,
 * OAuth): it checks the settings of the scheme when it is created and gives the user and the
 * access token of each login ({@link HostInfo}, the name the connection knows it by).
 */
public abstract class AuthProvider extends HostInfo
{
}
