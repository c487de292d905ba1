/*
 * Draws a title banner: a green strip with two logos, the version text in white, and a card image
 * chosen from Inicio settings. The panel's minimum and maximum size are both set to 1024 × 100.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

final class PanelTitulo extends JPanel
{
  PanelTitulo()
  {
    iniciarComponentes();
    repaint();
  }//PanelTitulo()

  void iniciarComponentes()
  {
    setBackground(Interfaz.CLARO);
    setMaximumSize(new Dimension(1024, 100));
    setMinimumSize(new Dimension(1024, 100));
  }

  @Override
/**
 * Pinta el fondo, los logos y la imagen de las cartas. También, coloca la
 * versión del juego.
 */
  public void paint(Graphics g)
  {
    super.paintComponent(g);

    g.setColor(Interfaz.VERDE);
    g.fillRect(59, 15, 900, 80);
    g.drawImage(Interfaz.logoInicio, 125, 25, null);
    g.drawImage(Interfaz.logo, 220, 19, null);
    g.setColor(Color.WHITE);
    g.setFont(new Font("Arial", Font.BOLD, 15));
    g.drawString(f.i18n("pVersion") + " " + Conti.version, 270, 85);
    // Small cards are drawn 30 pixels further right. Otherwise a horizontal resolution of 1280
    // selects cartas1280, and any other resolution draws the default image.
    if (!Inicio.cartasPeq)
      if (Inicio.resHoriz == 1280)
        g.drawImage(Interfaz.cartas1280, 625, 25, null);
      else
        g.drawImage(Interfaz.cartas, 625, 25, null);
    else
      g.drawImage(Interfaz.cartasPeq, 655, 25, null);
  }//paint(Graphics)

}//PanelTitulo
