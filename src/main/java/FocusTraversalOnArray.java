/*
 * Moves focus through the components in the order of the given array, wrapping around at both
 * ends; the root container is ignored and the first element is the starting and default component.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

/**
 * Orden de foco: el de los componentes del array, dando la vuelta al llegar al final.
 */
final class FocusTraversalOnArray extends FocusTraversalPolicy
{
  private final Component[] componentes;

  FocusTraversalOnArray(Component[] componentes)
  {
    this.componentes = componentes;
  }

  /**
   * Adding n before the modulo keeps the index non-negative when stepping back from the start:
   * with n=3, i=0 and paso=-1, (0-1+3)%3 gives 2, the last component. A component not in the array
   * yields the first one.
   */
  private Component vecino(Component actual, int paso)
  {
    int n = componentes.length;
    for (int i = 0; i < n; i++)
      if (componentes[i] == actual)
        return componentes[(i + paso + n) % n];
    return componentes[0];
  }

  public Component getComponentAfter(Container raiz, Component actual)
  {
    return vecino(actual, 1);
  }

  public Component getComponentBefore(Container raiz, Component actual)
  {
    return vecino(actual, -1);
  }

  public Component getFirstComponent(Container raiz)
  {
    return componentes[0];
  }

  public Component getLastComponent(Container raiz)
  {
    return componentes[componentes.length - 1];
  }

  public Component getDefaultComponent(Container raiz)
  {
    return componentes[0];
  }
}
