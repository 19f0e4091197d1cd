// Stand-in (stubs/) for the JEI API's IGuiClickableArea.
package mezz.jei.api.gui.handlers;

import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.client.renderer.Rect2i;

public interface IGuiClickableArea {

    /** Relative to the screen's leftPos and topPos. */
    Rect2i getArea();

    void onClick(IFocusFactory focusFactory, IRecipesGui recipesGui);
}
