/*
 * Represents an import element that loads a library when executed. The constructor accepts only
 * the lib, prefix and ns attributes, matched case-insensitively, requires lib, and requires ns
 * whenever prefix is given; each value is kept as an expression. execute evaluates lib, resolves
 * it to an existing file through a chain of candidate locations, evaluates ns and prefix, and
 * hands all three to the visitor's library loader.
 */
package ValdeRo;

import java.util.Enumeration;

class ImportTag implements Visitable {
    static final QName DEFINITION = new QName("import", "rsb:import", "api:import", "arc:import");
    private String tagName = null;
    private ValueExpression libExpr;
    protected ElementNode element;
    private ValueExpression nsExpr;
    private ValueExpression prefixExpr;
    private String baseDirectory = null;

    public ImportTag(ElementNode element) throws SchemaException {
        this.element = element;
        this.tagName = DEFINITION.getName(this.element);
        // The defining source's directory is captured now so relative paths can later also be
        // tried against it, after the working directory.
        this.baseDirectory = this.element.source.directory;
        NodeValidator.validate(element.getChildren());
        Enumeration e = this.element.attributes.elements();

        while(e.hasMoreElements()) {
            Attribute attr = (Attribute)e.nextElement();
            String aname = attr.getName();
            String avalue = attr.getValue();
            if (aname.equalsIgnoreCase("lib")) {
                this.libExpr = new ValueExpression(avalue, this.element);
            } else if (aname.equalsIgnoreCase("prefix")) {
                this.prefixExpr = new ValueExpression(avalue, this.element);
            } else {
                if (!aname.equalsIgnoreCase("ns")) {
                    throw new SchemaException(this.getTagName(), "Unknown attribute " + aname + ".", this.element);
                }

                this.nsExpr = new ValueExpression(avalue, this.element);
            }
        }

        // Checked after all attributes are read, so attribute order does not matter.
        if (this.libExpr == null) {
            throw new SchemaException(this.getTagName(), "Attribute 'lib' must be specified for " + this.getTagName() + ".", this.element);
        } else if (this.prefixExpr != null && this.nsExpr == null) {
            throw new SchemaException(this.getTagName(), "Attribute 'ns' must be specified with the 'prefix' attribute in " + this.getTagName() + ".", this.element);
        }
    }

    @Override
    public void execute(Visitor visitor) throws SqlException {
        String lib = this.libExpr.evaluate(visitor);
        // Try each candidate location, with and without the .jar extension.
        resolve: {
            // An absolute path skips every lookup and is loaded exactly as evaluated.
            if (!StringUtils.isAbsolute(lib)) {
                String actName = StringUtils.combine(visitor.environment.workingDirectory, lib);
                if (StringUtils.exists(actName)) {
                    lib = actName;
                } else if (StringUtils.exists(actName + ".jar")) {
                    lib = actName + ".jar";
                } else {
                    // Only when lib contains character code 126 is the home-expanded form tried,
                    // plainly and with .jar; a hit leaves the labeled block at once so later
                    // candidates are not checked.
                    if (lib.indexOf(126) != -1) {
                        actName = PathResolver.expandHome(visitor, lib);
                        if (StringUtils.exists(actName)) {
                            lib = actName;
                            break resolve;
                        }
                        if (StringUtils.exists(actName + ".jar")) {
                            lib = actName + ".jar";
                            break resolve;
                        }
                    }

                    // Next comes the defining source's directory, then PathResolver's resolution
                    // of the name and of the name plus .jar; if none exists, lib is passed on
                    // unchanged.
                    actName = StringUtils.combine(this.baseDirectory, lib);
                    if (StringUtils.exists(actName)) {
                        lib = actName;
                    } else if (StringUtils.exists(actName + ".jar")) {
                        lib = actName + ".jar";
                    } else {
                        actName = PathResolver.resolve(visitor, lib).path;
                        if (StringUtils.exists(actName)) {
                            lib = actName;
                        } else {
                            actName = PathResolver.resolve(visitor, lib + ".jar").path;
                            if (StringUtils.exists(actName)) {
                                lib = actName;
                            }
                        }
                    }
                }
            }
        }

        // Absent ns or prefix attributes become null; the constructor already ensured a prefix
        // never comes without a namespace expression.
        String ns = this.nsExpr != null ? this.nsExpr.evaluate(visitor) : null;
        String prefix = this.prefixExpr != null ? this.prefixExpr.evaluate(visitor) : null;
        visitor.getLibraries().load(lib, ns, prefix);
    }

    public String getTagName() {
        return this.tagName;
    }
}
