/*
 * Builds a chat panel with a read-only user list on the left, a read-only message pane on the
 * right, and a row beneath it holding a text field, a smiley button and a send button. The
 * components and their documents live in static fields, so the static methods (mostrar, mostrar_,
 * insertIcon, mostrarLista) write into whichever panel was built last, and they need one to exist
 * first. Typed text leaves through f.enviar; other code appends incoming text through the static
 * methods. Both the chat pane's document listener and mostrarLista swap text tokens for icons by
 * re-inserting the same characters with an icon attribute.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.Utilities;

final class PanelInv extends JPanel implements ActionListener
{
  /**
   * Shared by every instance: each construction replaces these panes, so the static methods always
   * reach the newest panel.
   */
  private static JTextPane lista, chat;
  private JScrollPane scrollLista, scrollChat;

  static JTextField mensaje;
  static JButton boton;
  private static JButton botonSmiley;

  /**
   * Cached from the two panes in iniciarComponentes; the static writers use them directly.
   */
  private static StyledDocument docLista;
  private static StyledDocument docChat;

  /**
   * Last non-empty message sent. The Up arrow restores it, and before any send it is empty, so Up
   * clears the field.
   */
  private static String ultMensaje = "";
  /**
   * Rebuilt from scratch on each mostrarLista call: userlist gets status codes 1–4 and userlistWeb
   * gets codes 5–8.
   */
  private static String userlist, userlistWeb;

  /**
   * Holds the window opened by the last smiley-button click; each click creates a new one.
   */
  private static VentanaSmiley ventanaSmiley;

  /**
   * Builds the components, lays them out, prints the opening line and shows the previous user
   * list.
   */
  PanelInv()
  {
    iniciarComponentes();
    repaint();
  }//PanelInv()

  void iniciarComponentes()
  {
    lista = new JTextPane();
    docLista = lista.getStyledDocument();
    scrollLista = new JScrollPane(lista);
    chat = new JTextPane();
    docChat = chat.getStyledDocument();
    scrollChat = new JScrollPane(chat);
    mensaje = new JTextField();
    boton = new JButton();
    botonSmiley = new JButton();

    lista.setEditable(false);
    lista.setBackground(Interfaz.CLARO);
    scrollLista.setViewportView(lista);
    // The list is pinned to 120 pixels wide and the full panel height, matching its 120-pixel
    // column in the layout.
    scrollLista.setPreferredSize(new Dimension(120, MiMano.alto));
    scrollLista.setMaximumSize(new Dimension(120, MiMano.alto));
    scrollLista.setMinimumSize(new Dimension(120, MiMano.alto));
    scrollLista.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    chat.setEditable(false);
    chat.setBackground(Interfaz.CLARO);
    // The width leaves room for the 120-pixel list and its gaps. The height is 30 less so the
    // input row fits below.
    chat.setPreferredSize(new Dimension(MiMano.ancho - 150, MiMano.alto - 30));
    chat.setMaximumSize(new Dimension(MiMano.ancho - 150, MiMano.alto - 30));
    chat.setMinimumSize(new Dimension(MiMano.ancho - 150, MiMano.alto - 30));
    scrollChat.setViewportView(chat);
    scrollChat.setBorder(null);
    scrollChat.setPreferredSize(new Dimension(MiMano.ancho - 150, MiMano.alto - 30));
    scrollChat.setMaximumSize(new Dimension(MiMano.ancho - 150, MiMano.alto - 30));
    scrollChat.setMinimumSize(new Dimension(MiMano.ancho - 150, MiMano.alto - 30));
    scrollChat.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    // Pressing Up in the input field puts the last sent message back, so it can be resent or
    // edited.
    KeyListener keyListener = new KeyListener()
    {
      @Override
      public void keyPressed(KeyEvent keyEvent)
      {
        if (keyEvent.getKeyCode() == KeyEvent.VK_UP)
          mensaje.setText(ultMensaje);
      }

      @Override
      public void keyReleased(KeyEvent keyEvent)
      {
      }

      @Override
      public void keyTyped(KeyEvent keyEvent)
      {
      }
    };

    // A 24×24 square button that shows the happy icon and opens the smiley picker.
    botonSmiley.setMaximumSize(new Dimension(24, 24));
    botonSmiley.setMinimumSize(new Dimension(24, 24));
    botonSmiley.setPreferredSize(new Dimension(24, 24));
    botonSmiley.setIcon(Interfaz.happy);
    botonSmiley.setEnabled(true);
    botonSmiley.addActionListener((java.awt.event.ActionEvent evt) -> accionBotonSmileys());

    mensaje.setEnabled(true);
    mensaje.addKeyListener(keyListener);
    mensaje.setFont(new Font("Arial", Font.PLAIN, 12));
    mensaje.setToolTipText(f.i18n("pEscribeAquiInicio"));
    // Enter in the field runs the same send action as the button.
    mensaje.addActionListener((java.awt.event.ActionEvent evt) -> accionBoton());

    boton.setMaximumSize(new Dimension(72, 24));
    boton.setMinimumSize(new Dimension(72, 24));
    boton.setFont(new Font("Tahoma", Font.BOLD, 11));
    boton.setMargin(new Insets(1, 1, 1, 1));
    boton.setText(f.i18n("pEnviar"));
    boton.setEnabled(true);
    boton.addActionListener((java.awt.event.ActionEvent evt) -> accionBoton());

    // sustituye los smileys del texto insertado por sus iconos
    chat.getDocument().addDocumentListener
        (new DocumentListener()
        {
          // The document cannot be changed from inside its own notification, so the icon pass is
          // queued with invokeLater and runs after the insertion finishes.
          @Override
          public void insertUpdate(DocumentEvent de)
          {
            SwingUtilities.invokeLater(() ->
            {
              try
              {
                StyledDocument doc1;
                SimpleAttributeSet attrs;

                doc1 = (StyledDocument) de.getDocument();

                // Scans from the start of the row holding the character before the insertion (from
                // the start of the text while the pane has no size yet) up to the word start at its
                // end, so a smiley split across two inserts is still found.
                int start = Math.max(0, Utilities.getRowStart(chat, Math.max(0, de.getOffset() - 1)));
                int end = Utilities.getWordStart(chat, de.getOffset() + de.getLength());
                // temp is a snapshot. Each replacement below removes and re-inserts the same
                // number of characters, so start + i stays valid for the later matches in it.
                String temp = doc1.getText(start, end - start);

                for (String smiley : Interfaz.smileys)
                {
                  int aux = 0;
                  // The search resumes after each match, so overlapping occurrences are not found
                  // twice.
                  for (int i = temp.indexOf(smiley); i >= 0; i = temp.indexOf(smiley, i + smiley.length()))
                  {
                    // Copies the attributes of the match's first character, so colour, bold and
                    // italics are kept and only an icon is added.
                    attrs = new SimpleAttributeSet(doc1.getCharacterElement(start + i).getAttributes());
                    // Characters that already carry an icon are skipped. This is also what ends
                    // the extra pass triggered by the re-insertion below.
                    if (StyleConstants.getIcon(attrs) == null)
                    {
                      // When this match starts exactly one smiley length after the last replaced
                      // one (aux, which is 0 at first), a fresh ImageIcon makes its attribute set
                      // unequal to its neighbour's. Example: in ":):)" the first ":)" at 0 gets
                      // the shared icon and the one at 2 (2 − 0 = 2) gets a new one. Otherwise the
                      // shared Interfaz icon is used, except for the last seven smileys, which
                      // always get a new ImageIcon.
                      if (i - aux == smiley.length())
                        switch (smiley)
                        {
                          case ":)":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.happyImage));
                            break;
                          case ":D":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.bigImage));
                            break;
                          case ";)":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.winkImage));
                            break;
                          case ":O":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.surpriseImage));
                            break;
                          case ":P":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.tongueImage));
                            break;
                          case ":@":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.angryImage));
                            break;
                          case ":S":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.confusedImage));
                            break;
                          case ":'(":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.cryImage));
                            break;
                          case "8-)":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.glassesImage));
                            break;
                          case ":(":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.sadImage));
                            break;
                          case ":|":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.neutralImage));
                            break;
                          case "zzz":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.sleepImage));
                            break;
                          case "O:)":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.angelImage));
                            break;
                          case ":X":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.fearImage));
                            break;
                          case ":\"D":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.joyImage));
                            break;
                          case "<3<3":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.heartsImage));
                            break;
                          case "**)":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.starsImage));
                            break;
                          case "\\\\":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.clapsImage));
                            break;
                          case ":\"(":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.cryingImage));
                            break;
                          case ":?":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.thinkingImage));
                            break;
                          case ":#":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.zipperImage));
                            break;
                        }
                      else
                        switch (smiley)
                        {
                          case ":)":
                            StyleConstants.setIcon(attrs, Interfaz.happy);
                            break;
                          case ":D":
                            StyleConstants.setIcon(attrs, Interfaz.big);
                            break;
                          case ";)":
                            StyleConstants.setIcon(attrs, Interfaz.wink);
                            break;
                          case ":O":
                            StyleConstants.setIcon(attrs, Interfaz.surprise);
                            break;
                          case ":P":
                            StyleConstants.setIcon(attrs, Interfaz.tongue);
                            break;
                          case ":@":
                            StyleConstants.setIcon(attrs, Interfaz.angry);
                            break;
                          case ":S":
                            StyleConstants.setIcon(attrs, Interfaz.confused);
                            break;
                          case ":'(":
                            StyleConstants.setIcon(attrs, Interfaz.cry);
                            break;
                          case "8-)":
                            StyleConstants.setIcon(attrs, Interfaz.glasses);
                            break;
                          case ":(":
                            StyleConstants.setIcon(attrs, Interfaz.sad);
                            break;
                          case ":|":
                            StyleConstants.setIcon(attrs, Interfaz.neutral);
                            break;
                          case "zzz":
                            StyleConstants.setIcon(attrs, Interfaz.sleep);
                            break;
                          case "O:)":
                            StyleConstants.setIcon(attrs, Interfaz.angel);
                            break;
                          case ":X":
                            StyleConstants.setIcon(attrs, Interfaz.fear);
                            break;
                          case ":\"D":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.joyImage));
                            break;
                          case "<3<3":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.heartsImage));
                            break;
                          case "**)":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.starsImage));
                            break;
                          case "\\\\":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.clapsImage));
                            break;
                          case ":\"(":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.cryingImage));
                            break;
                          case ":?":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.thinkingImage));
                            break;
                          case ":#":
                            StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.zipperImage));
                            break;
                        }

                      // The smiley characters stay in the text while the view draws the icon. The
                      // insert fires insertUpdate again, and that pass finds these characters
                      // already iconified.
                      doc1.remove(start + i, smiley.length());
                      doc1.insertString(start + i, smiley, attrs);
                      // Remembers where this replacement started, so the adjacency test above can
                      // spot the next touching occurrence.
                      aux = i;
                    }
                  }
                }
              }
              catch (BadLocationException e)
              {
              }
            });
          }

          @Override
          public void removeUpdate(DocumentEvent e)
          {
          }

          @Override
          public void changedUpdate(DocumentEvent e)
          {
          }
        });

    // The panel is pinned to MiMano.ancho × MiMano.alto.
    setBackground(Interfaz.CLARO);
    setMinimumSize(new Dimension(MiMano.ancho, MiMano.alto));
    setMaximumSize(new Dimension(MiMano.ancho, MiMano.alto));

    // Horizontal layout: a 10-pixel gap, the 120-pixel list, another 10-pixel gap, then a column
    // holding the input row (field of width ancho − 260, smiley, send) above the chat pane of
    // width ancho − 151.
    GroupLayout panelChatLayout = new GroupLayout(this);
    setLayout(panelChatLayout);
    panelChatLayout.setHorizontalGroup(
        panelChatLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, panelChatLayout.createSequentialGroup()
                .addGap(10, 10, 10).addComponent(scrollLista, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addGroup(
                    panelChatLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addGroup(panelChatLayout.createSequentialGroup()
                            .addComponent(mensaje, GroupLayout.PREFERRED_SIZE, (MiMano.ancho - 260), GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(botonSmiley)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(boton))
                        .addComponent(scrollChat, GroupLayout.PREFERRED_SIZE, MiMano.ancho - 151, GroupLayout.PREFERRED_SIZE))));
    // Vertical layout: the list spans the full height beside a column of chat pane (alto − 28), a
    // 4-pixel gap, then the input row aligned on the baseline.
    panelChatLayout.setVerticalGroup(
        panelChatLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, panelChatLayout.createSequentialGroup()
                .addGroup(
                    panelChatLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(scrollLista, GroupLayout.PREFERRED_SIZE, MiMano.alto, GroupLayout.PREFERRED_SIZE)
                        .addGroup(panelChatLayout.createSequentialGroup()
                            .addComponent(scrollChat, GroupLayout.PREFERRED_SIZE, MiMano.alto - 28, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addGroup(
                                panelChatLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(boton)
                                    .addComponent(botonSmiley)
                                    .addComponent(mensaje, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))));
    // The opening line is bold and bordeaux-coloured; it runs after layout, so docChat already
    // exists.
    mostrar(f.i18n("pModoInv") + ": " + f.i18n("pAquiInicio"), "b", Interfaz.BURDEOS);
    // Starts with the last user list held by HiloConti instead of an empty list.
    mostrarLista(HiloConti.listaPrevia);
  }//iniciarComponentes()

  /**
   * Parses lineas into the two user lists, rewrites the list pane with them and replaces the
   * status tokens with circle icons. Only entries followed by a space are read, so text after the
   * last space is ignored, and an empty string leaves just the heading. Example: "1ana 4luis "
   * gives "(v)()ana" and "()(r)luis", each on its own line.
   */
  public static void mostrarLista(String lineas)
  {
    userlist = "";
    userlistWeb = "";

    try
    {
      // cada entrada: un dígito de estado seguido del nombre, separadas por espacios
      while (lineas.indexOf(' ') >= 0)
      {
        // Codes 1–4 go to userlist and 5–8 to userlistWeb. The first token is (v) or (), the
        // second (r) or (). Any other first character drops the entry.
        switch (lineas.charAt(0))
        {
          case '1':
            userlist += "(v)()" + lineas.substring(1, lineas.indexOf(' ')) + Interfaz.EOL;
            break;

          case '2':
            userlist += "()()" + lineas.substring(1, lineas.indexOf(' ')) + Interfaz.EOL;
            break;

          case '3':
            userlist += "(v)(r)" + lineas.substring(1, lineas.indexOf(' ')) + Interfaz.EOL;
            break;

          case '4':
            userlist += "()(r)" + lineas.substring(1, lineas.indexOf(' ')) + Interfaz.EOL;
            break;

          case '5':
            userlistWeb += "(v)()" + lineas.substring(1, lineas.indexOf(' ')) + Interfaz.EOL;
            break;

          case '6':
            userlistWeb += "()()" + lineas.substring(1, lineas.indexOf(' ')) + Interfaz.EOL;
            break;

          case '7':
            userlistWeb += "(v)(r)" + lineas.substring(1, lineas.indexOf(' ')) + Interfaz.EOL;
            break;

          case '8':
            userlistWeb += "()(r)" + lineas.substring(1, lineas.indexOf(' ')) + Interfaz.EOL;
            break;
        }
        // Drops the entry just read along with its trailing space.
        lineas = lineas.substring(lineas.indexOf(' ') + 1);
      }//while

      lista.setText("");
      // Resets paragraph attributes on the emptied document so no earlier styling carries into the
      // new list.
      docLista.setParagraphAttributes(0, docLista.getLength(), PanelChat.atribNormal, false);

      // The web block and its heading appear only when at least one code 5–8 entry was read.
      if (!userlistWeb.equals(""))
      {
        // Everything is inserted at offset 0, so each insert lands above the last. The final order
        // is the connected heading, userlist, the web heading, then the web list.
        lista.getStyledDocument().insertString(0, userlistWeb, PanelChat.atribNormal);
        lista.getStyledDocument().insertString(0, f.i18n("iConectadosWeb-")+":" + Interfaz.EOL, PanelChat.atribNegrita);
      }

      docLista.insertString(0, userlist, PanelChat.atribNormal);
      docLista.insertString(0, f.i18n("iConectados-")+":" + Interfaz.EOL, PanelChat.atribNegrita);

      try
      {
        SimpleAttributeSet attrs;
        // Unlike the chat pass, this scan covers the whole document from 0, so i is already an
        // absolute offset.
        String temp = docLista.getText(0, docLista.getLength());

        // The same icon swap as the chat pane, with the same adjacency rule for choosing a fresh
        // ImageIcon over the shared one.
        for (String circ : Interfaz.circulos)
        {
          int aux = 0;
          for (int i = temp.indexOf(circ); i >= 0; i = temp.indexOf(circ, i + circ.length()))
          {
            attrs = new SimpleAttributeSet(docLista.getCharacterElement(i).getAttributes());
            if (StyleConstants.getIcon(attrs) == null)
            {
              if (i - aux == circ.length())
                switch (circ)
                {
                  case "()":
                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oVacioImage));
                    break;
                  case "(v)":
                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oVerdeImage));
                    break;
                  case "(r)":
                    StyleConstants.setIcon(attrs, new ImageIcon(Interfaz.oRojoImage));
                    break;
                }
              else
                switch (circ)
                {
                  case "()":
                    StyleConstants.setIcon(attrs, Interfaz.oVacio);
                    break;
                  case "(v)":
                    StyleConstants.setIcon(attrs, Interfaz.oVerde);
                    break;
                  case "(r)":
                    StyleConstants.setIcon(attrs, Interfaz.oRojo);
                    break;
                }

              // Same-length remove and insert keep the offsets in temp valid for the remaining
              // matches.
              docLista.remove(i, circ.length());
              docLista.insertString(i, circ, attrs);
              aux = i;
            }
          }
        }
      }
      catch (BadLocationException e)
      {
      }
    }
    catch (BadLocationException e)
    {
    }
  }//mostrarLista(String)

  /**
   * Appends text with no line break and default attributes, then moves the caret to the end so the
   * newest text stays in view.
   */
  public static void mostrar_(String texto)
  {
    try
    {
      docChat.insertString(docChat.getLength(), texto, null);
    }
    catch (BadLocationException bl)
    {
    }
    chat.setCaretPosition(chat.getDocument().getLength());
  }//mostrar_(String)

  /**
   * Appends text plus Interfaz.EOL, then puts the caret one character before the end.
   */
  public static void mostrar(String texto)
  {
    try
    {
      docChat.insertString(docChat.getLength(), texto + Interfaz.EOL, null);
    }
    catch (BadLocationException bl)
    {
    }
    chat.setCaretPosition(chat.getDocument().getLength() - 1);
  }//mostrar(String)

  /**
   * Appends styled text with no line break. Style codes: "b" bold, "i" italic, "bi" both. Any
   * other code gives plain text, and the colour is always applied.
   */
  public static void mostrar_(String texto, String estilo, Color color)
  {
    // estilo->n: normal; b: bold; i: italic; bi: bold italic
    try
    {
      SimpleAttributeSet atrib = new SimpleAttributeSet();
      switch (estilo)
      {
        case "b":
          StyleConstants.setBold(atrib, true);
          break;
        case "i":
          StyleConstants.setItalic(atrib, true);
          break;
        case "bi":
          StyleConstants.setBold(atrib, true);
          StyleConstants.setItalic(atrib, true);
          break;
      }
      StyleConstants.setForeground(atrib, color);
      docChat.insertString(docChat.getLength(), texto, atrib);
    }
    catch (BadLocationException bl)
    {
    }
    chat.setCaretPosition(chat.getDocument().getLength());
  }//mostrar_(String,String,Color)

  /**
   * Same styling as mostrar_(String,String,Color), but ends with Interfaz.EOL and puts the caret
   * one character before the end.
   */
  public static void mostrar(String texto, String estilo, Color color)
  {
    // estilo->n: normal; b: bold; i: italic; bi: bold italic
    try
    {
      SimpleAttributeSet atrib = new SimpleAttributeSet();
      switch (estilo)
      {
        case "b":
          StyleConstants.setBold(atrib, true);
          break;
        case "i":
          StyleConstants.setItalic(atrib, true);
          break;
        case "bi":
          StyleConstants.setBold(atrib, true);
          StyleConstants.setItalic(atrib, true);
          break;
      }
      StyleConstants.setForeground(atrib, color);
      docChat.insertString(docChat.getLength(), texto + Interfaz.EOL, atrib);
    }
    catch (BadLocationException bl)
    {
    }
    chat.setCaretPosition(chat.getDocument().getLength() - 1);
  }//mostrar(String,String,Color)

  /**
   * Black-text shorthand for mostrar_ with a style code.
   */
  public static void mostrar_(String texto, String estilo)
  {
    mostrar_(texto, estilo, Color.BLACK);
  } //mostrar_(String,String)

  /**
   * Black-text shorthand for mostrar with a style code.
   */
  public static void mostrar(String texto, String estilo)
  {
    mostrar(texto, estilo, Color.BLACK);
  }//mostrar(String,String)

  /**
   * Wraps the image in a new ImageIcon and adds it at the end of the chat.
   */
  public static void insertIcon(Image imagen)
  {
    // JTextPane.insertIcon inserts at the caret, replacing any selection, so the caret is moved to
    // the end first to make the icon append.
    chat.setCaretPosition(chat.getStyledDocument().getLength());
    ImageIcon icono = new ImageIcon(imagen);
    chat.insertIcon(icono);
    chat.setCaretPosition(chat.getStyledDocument().getLength());
  }//insertIcon(Image)

  /**
   * Appends the given icon at the end of the chat. Moving the caret first keeps it from landing
   * inside earlier text.
   */
  public static void insertIcon(ImageIcon icono)
  {
    chat.setCaretPosition(chat.getStyledDocument().getLength());
    chat.insertIcon(icono);
    chat.setCaretPosition(chat.getStyledDocument().getLength());
  }//insertIcon(ImageIcon)

  /**
   * Sends the field's text as "CHATIN" + Inicio.nombre + " " + text; for example, user "ana"
   * typing "hola" sends "CHATINana hola". The field is cleared and refocused either way.
   */
  private void accionBoton()
  {
    String aux = mensaje.getText();
    // Empty input is neither sent nor stored for Up-arrow recall.
    if (!aux.equals(""))
    {
      ultMensaje = aux;
      f.enviar("CHATIN" + Inicio.nombre + " " + aux);
    }//if
    mensaje.setText("");
    mensaje.requestFocus();
  }//accionBoton()

  /**
   * Opens a new smiley window each time, replacing the reference to any earlier one.
   */
  private void accionBotonSmileys()
  {
    ventanaSmiley = new VentanaSmiley(Conti.ventanaNull);
  }//accionBotonSmileys()

  @Override
  public void actionPerformed(ActionEvent e)
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }
}//PanelInv
