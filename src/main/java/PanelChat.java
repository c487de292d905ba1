import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Chat panel of the start window (Inicio), below PanelTitulo and PanelDatos: the list of connected
 * users and the lobby chat. Like PanelInv, everything is static so the static mostrar methods can
 * write to it. No text is read in the constructor: it runs before PanelDatos loads the bundle;
 * reiniciarI18N sets them.
 */
final class PanelChat extends JPanel
{
  private static JTextPane lista, chat;
  private static StyledDocument docLista, docChat;

  static JTextField mensaje;
  static JButton boton, botonSmiley;

  /**
   * Rows given up on 768-row screens (set by Inicio before the constructor runs).
   */
  static int bajaRes = 0;

  /**
   * Some connected user carries the green mark (premium), from the last LISTJG.
   */
  static boolean premium = false;

  static final SimpleAttributeSet atribNormal = new SimpleAttributeSet(), atribNegrita = new SimpleAttributeSet();

  static
  {
    StyleConstants.setBold(atribNegrita, true);
  }

  private static String ultMensaje = "";

  PanelChat()
  {
    iniciarComponentes();
    repaint();
  }//PanelChat()

  void iniciarComponentes()
  {
    lista = new JTextPane();
    docLista = lista.getStyledDocument();
    chat = new JTextPane();
    docChat = chat.getStyledDocument();
    JScrollPane scrollLista = new JScrollPane(lista), scrollChat = new JScrollPane(chat);
    mensaje = new JTextField();
    boton = new JButton();
    botonSmiley = new JButton(Interfaz.happy);

    lista.setEditable(false);
    lista.setBackground(Interfaz.CLARO);
    scrollLista.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    chat.setEditable(false);
    chat.setBackground(Interfaz.CLARO);
    scrollChat.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    // Los enlaces (insertLink) llevan su dirección en el atributo "url": un clic la abre y el
    // cursor cambia a mano encima de ellos.
    MouseAdapter enlaces = new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        Object url = url(e);
        if (url != null)
          f.mostrarWeb(url.toString());
      }

      @Override
      public void mouseMoved(MouseEvent e)
      {
        chat.setCursor(Cursor.getPredefinedCursor(url(e) == null ? Cursor.TEXT_CURSOR : Cursor.HAND_CURSOR));
      }

      private Object url(MouseEvent e)
      {
        return docChat.getCharacterElement(chat.viewToModel2D(e.getPoint())).getAttributes().getAttribute("url");
      }
    };
    chat.addMouseListener(enlaces);
    chat.addMouseMotionListener(enlaces);

    // Up arrow replaces whatever is being typed with the last sent message.
    mensaje.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyPressed(KeyEvent keyEvent)
      {
        if (keyEvent.getKeyCode() == KeyEvent.VK_UP)
          mensaje.setText(ultMensaje);
      }
    });
    mensaje.setFont(new Font("Arial", Font.PLAIN, 12));
    mensaje.addActionListener(evt -> accionBoton());

    boton.setFont(new Font("Tahoma", Font.BOLD, 11));
    boton.addActionListener(evt -> accionBoton());

    botonSmiley.addActionListener(evt -> new VentanaSmiley(Conti.ventanaInicio));

    // Sólo se puede chatear tras entrar (PanelDatos.mostrarMensBienv los habilita).
    mensaje.setEnabled(false);
    boton.setEnabled(false);
    botonSmiley.setEnabled(false);

    // Alto: lo que deja la ventana de 768 filas bajo los otros dos paneles, menos bajaRes; en
    // pantallas de menos de 720 filas (ventana de 600), 168 menos.
    int alto = 514 - bajaRes - (Interfaz.bajaRes ? 168 : 0);
    setBackground(Interfaz.CLARO);
    setPreferredSize(new Dimension(Interfaz.ancho, alto));
    setMaximumSize(new Dimension(Interfaz.ancho, alto));
    setMinimumSize(new Dimension(Interfaz.ancho, 100));

    // Horizontal: 10 + 150 (list) + 10 + chat, 10 at the right; the input row is the chat's width
    // with the 24-pixel smiley and the send button at its end. Vertical: the list spans the
    // height; the chat takes it less a 4-pixel gap and the 24-pixel input row.
    GroupLayout panelChatLayout = new GroupLayout(this);
    setLayout(panelChatLayout);
    panelChatLayout.setHorizontalGroup(
        panelChatLayout.createSequentialGroup()
            .addGap(10).addComponent(scrollLista, 150, 150, 150).addGap(10)
            .addGroup(panelChatLayout.createParallelGroup()
                .addComponent(scrollChat)
                .addGroup(panelChatLayout.createSequentialGroup()
                    .addComponent(mensaje).addGap(6).addComponent(botonSmiley, 24, 24, 24).addGap(6).addComponent(boton, 90, 90, 90)))
            .addGap(10));
    panelChatLayout.setVerticalGroup(
        panelChatLayout.createSequentialGroup()
            .addGroup(panelChatLayout.createParallelGroup()
                .addComponent(scrollLista)
                .addGroup(panelChatLayout.createSequentialGroup()
                    .addComponent(scrollChat, 50, 400, Short.MAX_VALUE)
                    .addGap(4)
                    .addGroup(panelChatLayout.createParallelGroup()
                        .addComponent(mensaje, 24, 24, 24).addComponent(botonSmiley, 24, 24, 24).addComponent(boton, 24, 24, 24))))
            .addGap(10));
  }//iniciarComponentes()

  /**
   * Texts of the panel's own widgets in the current language; the list header too. Idempotent.
   */
  static void reiniciarI18N()
  {
    boton.setText(f.i18n("pEnviar"));
    mensaje.setToolTipText(f.i18n("pEscribeAquiInicio"));
    botonSmiley.setToolTipText(f.i18n("pSmileys"));
    mostrarLista(HiloConti.listaPrevia);
  }//reiniciarI18N()

  /**
   * Rebuilds the user list from a LISTJG payload, in PanelInv's format and look: entries of a
   * status digit and a name, each ending in a space ("1ana 4luis 6eva "); 1-4 go to the main
   * list, 5-8 to the web one (shown only when not empty); 1, 3, 5, 7 carry the green mark and 3,
   * 4, 7, 8 the red one. Also sets PanelDatos.nConectados (entries listed) and premium (some
   * entry is green). HiloConti and reiniciarI18N call it from different threads: one at a time.
   */
  static synchronized void mostrarLista(String lineas)
  {
    String[] secc = {"", ""};
    int n = 0;
    boolean verde = false;
    for (String e : lineas.substring(0, lineas.lastIndexOf(' ') + 1).split(" "))
      if (!e.isEmpty() && e.charAt(0) >= '1' && e.charAt(0) <= '8')
      {
        int d = e.charAt(0) - '1';
        verde |= d % 2 == 0;
        n++;
        secc[d / 4] += (d % 2 == 0 ? "(v)" : "()") + (d % 4 > 1 ? "(r)" : "()") + e.substring(1) + Interfaz.EOL;
      }
    PanelDatos.nConectados = n;
    premium = verde;
    try
    {
      lista.setText("");
      for (int i = 0; i < 2; i++)
        if (i == 0 || !secc[1].isEmpty())
        {
          docLista.insertString(docLista.getLength(), f.i18n(i == 0 ? "iConectados-" : "iConectadosWeb-") + ":" + Interfaz.EOL, atribNegrita);
          int ini = docLista.getLength();
          docLista.insertString(ini, secc[i], atribNormal);
          iconos(docLista, ini, secc[i], new String[] {"(v)", "(r)", "()"}, new ImageIcon[] {Interfaz.oVerde, Interfaz.oRojo, Interfaz.oVacio});
        }
      lista.setCaretPosition(0);
    }
    catch (BadLocationException e)
    {
    }
  }//mostrarLista(String)

  /**
   * Replaces in doc, from offset ini, every occurrence in texto (the text inserted there) of
   * claves[k] by a fresh copy of iconos[k] (two equal icons in a row would merge into one). The
   * text stays, so the length and offsets do not change; what already carries an icon is left.
   */
  static void iconos(StyledDocument doc, int ini, String texto, String[] claves, ImageIcon[] iconos) throws BadLocationException
  {
    for (int k = 0; k < claves.length; k++)
      for (int i = texto.indexOf(claves[k]); i >= 0; i = texto.indexOf(claves[k], i + 1))
      {
        SimpleAttributeSet attrs = new SimpleAttributeSet(doc.getCharacterElement(ini + i).getAttributes());
        if (StyleConstants.getIcon(attrs) == null)
        {
          StyleConstants.setIcon(attrs, new ImageIcon(iconos[k].getImage()));
          doc.remove(ini + i, claves[k].length());
          doc.insertString(ini + i, claves[k], attrs);
        }
      }
  }//iconos(StyledDocument,int,String,String[],ImageIcon[])

  /**
   * Appends text with the given attributes, turns its smileys into icons and scrolls to the end.
   */
  private static synchronized void insertar(String texto, AttributeSet atrib)
  {
    try
    {
      int ini = docChat.getLength();
      docChat.insertString(ini, texto, atrib);
      iconos(docChat, ini, texto, Interfaz.smileys, Interfaz.listaSmileys);
    }
    catch (BadLocationException bl)
    {
    }
    chat.setCaretPosition(docChat.getLength());
  }//insertar(String,AttributeSet)

  /**
   * Styled append without a line break. estilo: "b" bold, "i" italic, "bi" both, "" plain.
   */
  static void mostrar_(String texto, String estilo, Color color)
  {
    insertar(texto, atributos(estilo, color));
  }//mostrar_(String,String,Color)

  /**
   * The attributes of a styled text; Mensajes uses them too.
   */
  static SimpleAttributeSet atributos(String estilo, Color color)
  {
    SimpleAttributeSet atrib = new SimpleAttributeSet();
    StyleConstants.setBold(atrib, estilo.contains("b"));
    StyleConstants.setItalic(atrib, estilo.contains("i"));
    StyleConstants.setForeground(atrib, color);
    return atrib;
  }//atributos(String,Color)

  static void mostrar(String texto, String estilo, Color color)
  {
    mostrar_(texto + Interfaz.EOL, estilo, color);
  }//mostrar(String,String,Color)

  static void mostrar_(String texto, String estilo)
  {
    mostrar_(texto, estilo, Color.BLACK);
  }//mostrar_(String,String)

  static void mostrar(String texto, String estilo)
  {
    mostrar(texto, estilo, Color.BLACK);
  }//mostrar(String,String)

  static void mostrar_(String texto)
  {
    mostrar_(texto, "", Color.BLACK);
  }//mostrar_(String)

  static void mostrar(String texto)
  {
    mostrar(texto, "", Color.BLACK);
  }//mostrar(String)

  /**
   * Appends an icon at the end of the chat (a fresh copy, so icons in a row do not merge).
   */
  static void insertIcon(ImageIcon icono)
  {
    SimpleAttributeSet atrib = new SimpleAttributeSet();
    StyleConstants.setIcon(atrib, new ImageIcon(icono.getImage()));
    insertar(" ", atrib);
  }//insertIcon(ImageIcon)

  /**
   * Appends texto as a link (blue, underlined) that opens url (http(s) or mailto) when clicked.
   */
  static void insertLink(String url, String texto)
  {
    SimpleAttributeSet atrib = new SimpleAttributeSet();
    StyleConstants.setForeground(atrib, Color.BLUE);
    StyleConstants.setUnderline(atrib, true);
    atrib.addAttribute("url", url);
    insertar(texto, atrib);
  }//insertLink(String,String)

  /**
   * Sends the input as "CHATIN" + Inicio.nombre + " " + text, as PanelInv does; the server echoes
   * it to everybody, the sender included. Empty input is not sent.
   */
  private static void accionBoton()
  {
    String aux = mensaje.getText();
    if (!aux.equals(""))
    {
      ultMensaje = aux;
      f.enviar("CHATIN" + Inicio.nombre + " " + aux);
    }
    mensaje.setText("");
    mensaje.requestFocus();
  }//accionBoton()
}//PanelChat
