import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Smiley picker: the 21 icons of Interfaz.listaSmileys; a click puts the matching Interfaz.smileys
 * text at the caret of the chat line of the panel that opened it and closes the window. The owner
 * may be null.
 */
final class VentanaSmiley extends JDialog
{
  VentanaSmiley(JFrame ventana)
  {
    super(ventana, f.i18n("pSmileys"));
    setLayout(new GridLayout(3, 7));
    for (int i = 0; i < Interfaz.smileys.length; i++)
    {
      String smiley = Interfaz.smileys[i];
      JButton b = new JButton(Interfaz.listaSmileys[i]);
      b.setMargin(new Insets(4, 4, 4, 4));
      b.setToolTipText(smiley);
      b.addActionListener(evt ->
      {
        // la línea del panel que la abrió: PanelChat la abre sobre la ventana de inicio, Mensajes
        // sobre la de la mesa y PanelInv sin dueño
        JTextField m = ventana == Conti.ventanaInicio ? PanelChat.mensaje : ventana == null ? PanelInv.mensaje : Mensajes.mensaje;
        m.replaceSelection(smiley);
        dispose();
        m.requestFocus();
      });
      add(b);
    }
    pack();
    setResizable(false);
    // sobre el puntero, que está en el botón que la abrió
    Point p = MouseInfo.getPointerInfo().getLocation();
    setLocation(p.x - getWidth() / 2, p.y - getHeight() - 20);
    setVisible(true);
  }//VentanaSmiley(JFrame)
}//VentanaSmiley
