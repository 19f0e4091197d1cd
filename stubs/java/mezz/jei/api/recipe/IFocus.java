// Stand-in (stubs/) for the JEI API's IFocus: what JEI shows recipes for.
package mezz.jei.api.recipe;

public interface IFocus<V> {}
