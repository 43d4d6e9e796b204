package raldevan.efa.admin.nodes;

/**
 * Server nodes cast each child to this type to switch profiling on all children at once.
 */
public interface ProfilableObjectBase
{
   /**
    * Turns profiling on or off for this object.
    */
   public void setProfilingEnabled(boolean profilingEnabled);
}
