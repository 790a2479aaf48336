/*
 * Checks that a connection configuration has a database name, an Azure PostgreSQL server, a user
 * name and an OAuth access token, and throws a DATA_SOURCE error with code 327683 at the first one
 * that is missing or invalid. validateSettings stores the user and token in fields, and getUser
 * and getAccessToken return those stored values, so both return null until validation has run.
 */
package ValdeRo;

public class AzureAuthConnection extends AbstractConnection {
   private String user;
   private String accessToken;

   public AzureAuthConnection(DatabaseConnection config) throws Exception {
      super(config);
   }

   @Override
   protected void validateSettings(DatabaseConnection config) throws Exception {

      if (StringUtils.isBlank(config.getSetting("database"))) {
         throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.DATA_SOURCE, 327683,
               "Azure PostgreSQL database name should be set"));
      }

      String server = config.getSetting("server");
      if (StringUtils.isBlank(server)) {
         throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.DATA_SOURCE, 327683,
               "Azure PostgreSQL server should be set"));
      } else if (server.indexOf(".postgres") < 1) {
         throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.DATA_SOURCE, 327683,
               "Azure PostgreSQL server name invalid"));
      }

      user = config.getSetting("user");
      if (StringUtils.isBlank(user)) {
         throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.DATA_SOURCE, 327683,
               "User name to login Azure PostgreSQL should be set"));
      }

      accessToken = config.getSetting("oauthaccesstoken");
      if (StringUtils.isBlank(accessToken)) {
         throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.DATA_SOURCE, 327683,
               "Access token to login Azure PostgreSQL is missed"));
      }
   }

   /**
    * No settings beyond those read in validateSettings are applied for this connection type.
    */
   @Override
   protected void applyExtraSettings(DatabaseConnection config) throws Exception {

   }

   @Override
   protected String getUser() {
      return user;
   }

   @Override
   protected String getAccessToken() {
      return accessToken;
   }
}
