/*
 * Task registered under ResolveObjectNames that, for each matching config, runs a new
 * ObjectNameLookup sharing the task's error list; it matches when the option is enabled or forced.
 */
package ValdeRo;

import java.util.List;

final class ObjectNameResolver extends CommandTask {
   public ObjectNameResolver(TaskTarget key, List<Exception> config) {
      super(OptionKey.ResolveObjectNames, key, config);
   }

   @Override
   public void apply(ColumnDefault cfg, ResolutionResult conn) {
      (new ObjectNameLookup(null, this.errors)).resolve(cfg, this.target, conn);
   }

   @Override
   protected boolean matches(ColumnDefault cfg) {
      return this.isEnabledFor(cfg) || this.isForcedFor(cfg);
   }
}
