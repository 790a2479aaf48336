/*
 * Renders an ALTER USER or ALTER DATABASE statement from the owning AlterCommand, adding IF EXISTS
 * when b() is true. USER statements end with a fixed masked IDENTIFIED BY clause. DATABASE
 * statements list every option as name = 'value'.
 */
package ValdeRo;

import java.util.List;

final class AlterStatementBuilder extends StatementRenderer
{
    public String toSql() {
        // Any owner that is not an AlterCommand renders as an empty string.
        if (!(this.owner instanceof AlterCommand)) {
            return "";
        }
        final AlterCommand command = (AlterCommand)this.owner;
        final StringBuilder sb = new StringBuilder();
        sb.append("ALTER ");
        if (command.d() == ScopeKind.USER) {
            sb.append("USER ");
        }
        else {
            sb.append("DATABASE ");
        }
        if (command.b()) {
            sb.append("IF EXISTS ");
        }
        sb.append(command.e());
        if (command.d() == ScopeKind.USER) {
            // The clause is a constant, so no value from the command is written here, and user
            // statements stop before any options are added.
            sb.append(" IDENTIFIED BY '*****'");
            return sb.toString();
        }
        final List names = command.f();
        final StringBuilder options = new StringBuilder();
        // Names A and B with values x and y give " A = 'x', B = 'y'". An empty list leaves a
        // trailing space after the name.
        for (final String s : (List<String>)names) {
            if (options.length() > 0) {
                options.append(", ");
            }
            final NameValuePair2 option = command.b(s);
            options.append(option.name).append(" = '");
            // security parameters inside the database URL are masked
            if (StringUtils.n("DBURL", option.name)) {
                options.append(StringUtils.e((String)option.value, SECURITY_PARAM_NAMES));
            }
            else {
                options.append(option.value);
            }
            options.append("'");
        }
        sb.append(" ").append(options.toString());
        return sb.toString();
    }
}
