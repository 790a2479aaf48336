package ValdeRo;

import java.util.Enumeration;
import java.util.Vector;

public class TryElement implements ContainerElement, Visitable {
   private String name = null;
   private Vector catchers;
   private ElementNode element;
   private FinallyNode finallyElement = null;

   static final QName NAMES = new QName("try", "rsb:try", "api:try", "arc:try");

   public TryElement(ElementNode element) throws SchemaException {
      this.element = element;
      name = NAMES.resolveName(element);
      catchers = new Vector();

      if (element.attributes != null && element.attributes.size() != 0) {
         throw new SchemaException(getName(), getName() + " should not have any attributes.", this.element);
      }
   }

   @Override
   public void execute(Visitor visitor) throws SqlException {
      visitor.enter(element.location);
      visitor.visit(this);

      try {
         try {
            // Execute the remaining child elements
            for (Enumeration e = element.getChildren().elements(); e.hasMoreElements();) {
               Visitable elem = ((Visitable) ((ElementNode) e.nextElement()).payload);
               if (elem != null) {
                  elem.execute(visitor);
               }
            }
         } catch (SqlException error) {
            handleError(error, visitor);
         } catch (Exception error) {
            handleError(new SqlException("system", ExceptionUtils.describe(error)), visitor);
         } finally {
            if (finallyElement != null) {
               finallyElement.accept(visitor);
            }
         }
      } catch (SqlException error) {
         visitor.visitError(this, error);
         throw error;
      } finally {
         visitor.exit(this);
      }
   }

   /**
    * Passes the error to the catch handlers in order and rethrows it if none of them handles it.
    * 
    * @param error
    *           the error that occurred
    * @param visitor
    *           the visitor running the script
    */
   private void handleError(SqlException error, Visitor visitor) throws SqlException {
      boolean handleError = false;
      for (int i = 0; i < catchers.size(); i++) {
         CatchElement nextHandler = (CatchElement) catchers.elementAt(i);
         nextHandler.setError(error);
         nextHandler.visit(visitor);
         if (handleError = nextHandler.handles()) {
            break;
         }
      }
      if (!handleError) {
         throw error;
      }
   }

   @Override
   public void addChild(ElementNode child) throws SchemaException {
      // First check to see if we can accept this child.
      if (child.payload instanceof CatchElement) {
         // strip the catch from our list of children
         element.removeChild(child);
         catchers.addElement(child.payload);
      } else if (child.payload instanceof FinallyNode) {
         if (finallyElement != null) {
            throw new SchemaException(
                  QName.qualify(getName(), "script"), QName.qualify(getName(), "finally")
                        + " can not be repeated within a " + QName.qualify(getName(), "script") + " section.",
                  element);
         }
         finallyElement = (FinallyNode) child.payload;
         // strip the finally node from our list of children
         element.removeChild(child);
      }
   }

   public String getName() {
      return name;
   }
}
