/*
 * Draws the card table and turns presses on its deck and discard spots into game actions. paint
 * picks one of four screens from static flags: the start logo, the validate and annul buttons,
 * annul alone, or the table with the deck, the discard card, player names, avatars and round info.
 * Releases and drags on the two invisible labels mazo and pozo are checked against shared state in
 * Conti, Inicio, Bajadas, HiloConti and MiMano. They either send a command through f.enviarSiJug
 * (COGERM, COGERP, PIDERC, MEBAJO, VALIDA, SUBETE) or print a message and play the error sound.
 * Drags set Interfaz.dragSource before they start, and the drop listener on pozo clears it when it
 * finishes.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One panel serves as the mouse listener for both labels and as the drag gesture listener for
 * both, so each handler tells them apart by the event's source or component.
 */
class Mesa extends JPanel implements MouseListener, Runnable, DragGestureListener {

	/**
	 * primera is the card painted on the discard spot and the image used when dragging from pozo;
	 * null paints an empty grey-outlined slot instead.
	 */
	static Carta primera, aux;
	/**
	 * All three size getters report ladoX by ladoY, so the panel keeps this size in any layout.
	 * The derived card positions below are computed once, from these starting values, when the
	 * class loads.
	 */
	static int ladoX = 350, ladoY = 350;
	static final int sep = 10;
	
	boolean iniciado = false;
	
	/**
	 * The labels are laid out exactly this size, so the release checks in mouseReleased (0 <= x <
	 * anchoC, 0 <= y < altoC) cover the whole card.
	 */
	static final int altoC = 96, anchoC = 71;
	/**
	 * With the defaults, xCarta = 350/2 + 10 = 185 and yCarta = (350 - 96)/2 = 127. The deck is
	 * drawn at xCarta - anchoC - 20 = 94.
	 */
	static final int xCarta = ladoX / 2 + sep, yCarta = (ladoY - altoC) / 2;
	
	/**
	 * turnoActual holds the player whose turn it is. The handlers treat the value Inicio.nJug as a
	 * turn in which nobody may take the discard, and treat rondaActual 0 as the state before any
	 * deal. turnoAux receives turnoActual when PIDERC is sent.
	 */
	static int turnoActual = 0, rondaActual = 0, turnoAux;

	/**
	 * Scratch string shared by paint, escribirValidar and escribirAnular; each call overwrites it
	 * before use.
	 */
	String cadena;
	
	JLabel mazo = new JLabel();
	JLabel pozo = new JLabel();
	
	/**
	 * volatile makes writes from any thread visible to the next paint or mouse handler.
	 * mostrarLogo has top priority in paint, and validarVisible selects the validate screen.
	 */
	static volatile boolean mostrarLogo, validarVisible;

	/**
	 * A single Dimension is reused and returned by all three size getters, so every caller gets
	 * the same mutable object.
	 */
	Dimension size = new Dimension(0, 0);

	/**
	 * Per-player number shown in parentheses after each name. Its length is Inicio.nJug, so nJug
	 * must be set before a Mesa is built.
	 */
	static int[] nActual;

	Mesa(){
		// The gaps put the labels exactly over the painted cards. Horizontally there are 94 px,
		// then mazo (71 px), a 20 px gap, and pozo starting at 185 = xCarta. Vertically the gap is
		// yCarta = 127. Because paint never calls super.paint, the labels are never drawn and act
		// only as hit areas.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addGroup(layout.createSequentialGroup()
						.addGap(xCarta - anchoC - 20, xCarta - anchoC - 20, xCarta - anchoC - 20)
						.addComponent(mazo, anchoC, anchoC, anchoC)
						.addGap(20, 20, 20)
						.addComponent(pozo, anchoC, anchoC, anchoC)
						.addContainerGap(400, Short.MAX_VALUE))
					);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGap(yCarta, yCarta, yCarta)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
								.addComponent(mazo, altoC, altoC, altoC)
								.addComponent(pozo, altoC, altoC, altoC)
						)
						.addContainerGap(200, Short.MAX_VALUE)
					)
				);

		// Añadiendo el MouseListener
		mazo.addMouseListener(this);
		pozo.addMouseListener(this);

		setFont(new Font("Arial", Font.BOLD, 20));

		// A new array is made on every construction, and the statics below are reset because they
		// outlive any earlier Mesa.
		nActual = new int[Inicio.nJug];
		for (int i=0; i<Inicio.nJug; i++) {
			nActual[i] = 0;
		}
		primera = null;
		mostrarLogo = true;
		validarVisible = false;
		
		// Each label gets its own DragSource and a copy-only recognizer, and both report to
		// dragGestureRecognized.
		DragSource ds = new DragSource();
		ds.createDefaultDragGestureRecognizer(mazo, DnDConstants.ACTION_COPY, this);
		ds = new DragSource();
		ds.createDefaultDragGestureRecognizer(pozo, DnDConstants.ACTION_COPY, this);
		
		// Only pozo accepts drops. The listener object keeps its DropTarget, which stays attached
		// to the label.
		new PozoDropTargetListener(pozo);
	}
	
	@Override
	public void run() {
		repaint();
	}
	
	@Override
	public void paint(Graphics g) {
		if (mostrarLogo) {
			g.setColor(Interfaz.VERDE);
			g.fillRect(0, 0, ladoX, ladoY);
			g.setColor(Interfaz.BURDEOS);
			g.drawRect(10,10,ladoX-20,ladoY-20);
			g.drawRect(11,11,ladoX-22,ladoY-22);
			g.drawImage(Interfaz.logoInicio,145,30,null);
			g.drawImage(Interfaz.logo,0,100,null);			
			g.setColor(Interfaz.CLARO);
			Font letra = new Font("Arial", Font.BOLD, 14);
			g.setFont(letra);
			g.drawString(f.i18n("pVersion")+" "+Conti.version, 20, 170);
			// The card strip image is chosen by Inicio.cartasPeq first, and otherwise by whether
			// Inicio.resHoriz is 1280.
			if (!Inicio.cartasPeq) {
				if (Inicio.resHoriz == 1280)
					g.drawImage(Interfaz.cartas1280, 25, ladoY-82+1, null);
				else
					g.drawImage(Interfaz.cartas, 25, ladoY-82+1, null);
			} else
				g.drawImage(Interfaz.cartasPeq, 55, ladoY-82+1, null);
		} else if (validarVisible) {
			g.setColor(Interfaz.CLARO);
			g.fillRect(0, 0, ladoX, ladoY);
			g.setColor(Interfaz.BURDEOS);
			g.drawRect(10,10,ladoX-20,ladoY-20);
			g.drawRect(11,11,ladoX-22,ladoY-22);
			mostrarNombres(g, Interfaz.VERDE, Interfaz.BURDEOS);
			// The validate image sits on the mazo spot and the annul image on the pozo spot, so
			// mouseReleased treats those same two labels as the buttons.
			g.drawImage(Interfaz.validar, xCarta - anchoC - 20, yCarta, null);
			escribirValidar(g);
			g.drawImage(Interfaz.anular, xCarta, yCarta, null);
			escribirAnular(g);
			// An id of 5 overlays the seleccionada image on both buttons and prints the pModoInv
			// caption. Ids of 4 or more are ignored by the mouse and drag handlers.
			if (Conti.id == 5) {
				g.drawImage(Interfaz.seleccionada, xCarta - anchoC - 20, yCarta, null);
				g.drawImage(Interfaz.seleccionada, xCarta, yCarta, null);
				g.setColor(Interfaz.GRISoscuro);
				g.setFont(new Font("Arial", Font.BOLD, 24));
				// The caption is centred at ladoX/2 and drawn at y = 350 * 3/10 = 105.
				g.drawString(f.i18n("pModoInv"), ladoX/2 - g.getFontMetrics().stringWidth(f.i18n("pModoInv"))/2, ladoY * 3/10);
			}
		} else if (Conti.validando && (Conti.id == turnoActual)) {
			g.setColor(Interfaz.CLARO);
			g.fillRect(0, 0, ladoX, ladoY);
			g.setColor(Interfaz.BURDEOS);
			g.drawRect(10,10,ladoX-20,ladoY-20);
			g.drawRect(11,11,ladoX-22,ladoY-22);
			mostrarNombres(g, Interfaz.VERDE, Interfaz.BURDEOS);
			g.drawImage(Interfaz.anular, xCarta, yCarta, null);
			escribirAnular(g);
			if (Conti.id == 5) {
				g.setColor(Interfaz.GRISoscuro);
				g.setFont(new Font("Arial", Font.BOLD, 24));
				g.drawString(f.i18n("pModoInv"), ladoX/2 - g.getFontMetrics().stringWidth(f.i18n("pModoInv"))/2, ladoY * 3/10);
			}
		} else {
			g.setColor(Interfaz.VERDE);
			g.fillRect(0, 0, ladoX, ladoY);
			g.setColor(Interfaz.BURDEOS);
			g.drawRect(10,10,ladoX-20,ladoY-20);
			g.drawRect(11,11,ladoX-22,ladoY-22);
			// avatares de los jugadores
			Graphics2D g2D = (Graphics2D) g;
			g2D.setFont(new Font("Arial", Font.BOLD, 14));
			FontMetrics medidas = g2D.getFontMetrics();
			int altoCadena;
			int anchoAvatar;
			// Seats are rotated so the local player is at the bottom, and ids above 3 are drawn as
			// if player 0. For example, with nJug = 4 and id 2, i runs 2..5: seat 2 is at the
			// bottom, 3 on the right, 4→0 at the top and 5→1 on the left. Indices at or above nJug
			// wrap by subtracting nJug.
			int auxID = Conti.id;
			if (auxID > 3)
				auxID = 0;
			for (int i=auxID; i<auxID + Inicio.nJug; i++) {
				if (i < Inicio.nJug) {
					cadena = " " + Conti.nombre[i] + " "
						+ "(" + nActual[i] + ")" + " ";
					// The avatar offset uses the name with a fixed "(10)", so the avatar stays put
					// when the count goes from one digit to two.
					anchoAvatar = medidas.stringWidth(" " + Conti.nombre[i] + " (10) ");
				}
				else {
					cadena = " " + Conti.nombre[i-Inicio.nJug] + " "
							+ "(" + nActual[i-Inicio.nJug] + ")" + " ";
					anchoAvatar = medidas.stringWidth(" " + Conti.nombre[i-Inicio.nJug] + " (10) ");
				}
				altoCadena = medidas.getHeight();
				if (i == auxID) {
					// An avatar entry of "-" means no image is drawn for that seat.
					if (!Conti.avatar[i].equals("-"))
						g.drawImage(Interfaz.avatar[i], ladoX/2 - anchoAvatar/2 - 3 - 4 - 50, ladoY-25+altoCadena/2 + 3 - 50, null);
				} else if ((i == auxID + 1) && (Inicio.nJug != 2)) {
					if (!Conti.avatar[i % Inicio.nJug].equals("-"))
						g.drawImage(Interfaz.avatar[i % Inicio.nJug], ladoX-25+altoCadena/2 + 3 - 50, ladoY/2 + anchoAvatar/2 + 3 + 4, null);
				} else if ((i == auxID + 2) || (Inicio.nJug == 2)) {
					if (!Conti.avatar[i % Inicio.nJug].equals("-"))
						g.drawImage(Interfaz.avatar[i % Inicio.nJug], ladoX/2 + anchoAvatar/2 + 3 + 4, 24-altoCadena/2, null);
				} else {
					if (!Conti.avatar[i % Inicio.nJug].equals("-"))
						g.drawImage(Interfaz.avatar[i % Inicio.nJug], 25-altoCadena/2, ladoY/2 - anchoAvatar/2 - 3 - 4 - 50, null);
				}
			}
			// mazo
			Interfaz.dibujarReverso(g, xCarta - anchoC - 20, yCarta);
			// pozo
			if (primera != null) {
				g.setColor(Interfaz.VERDE);
				g.drawRect(xCarta, yCarta, anchoC-1, altoC-1);
				Interfaz.dibujar(g, xCarta, yCarta, primera);
				// The pisada overlay is drawn over the discard card when Conti.pisada is set.
				if (Conti.pisada) {
					Interfaz.dibujarPisada(g, xCarta, yCarta);
				}
			} else {
				g.setColor(Interfaz.GRIS);
				g.drawRect(xCarta, yCarta, anchoC-1, altoC-1);
				g.setColor(Interfaz.VERDE);
				g.fillRect(xCarta+1, yCarta+1, anchoC-2, altoC-2);
			}
			// Escribiendo información
			mostrarNombres(g, Color.white, Interfaz.CLARO);
			if (Conti.id == 5) {
				g.setColor(Interfaz.GRISoscuro);
				g.setFont(new Font("Arial", Font.BOLD, 24));
				g.drawString(f.i18n("pModoInv"), ladoX/2 - g.getFontMetrics().stringWidth(f.i18n("pModoInv"))/2, ladoY * 3/10);
			}
		}
	}
	
	@Override
	public void update(Graphics g) {
		paint(g);
	}
	
	@Override
	public void mouseReleased(MouseEvent evento) {
		int xx, yy;
		xx = evento.getX();
		yy = evento.getY();
		if (!mostrarLogo && Conti.id < 4) {
			if (evento.getSource().equals(mazo)) {
				if ((xx < anchoC) && (xx >= 0) && (yy < altoC) && (yy >= 0)) {
					// On the validate screen the mazo spot is the validate button. The flag is
					// cleared before validar so the repaint shows the table again.
					if (validarVisible) {
						validarVisible = false;
						validar();
					} else if (!(Conti.validando && (Conti.id == turnoActual))) {
						if (Conti.id == turnoActual) {
							if (Conti.enJuego) {
								// The first press sends COGERM and sets tocaSoltar. Any later
								// press in the same turn falls to the already-drawn messages.
								if (!Conti.tocaSoltar) {
									f.enviarSiJug("COGERM");
									Conti.tocaSoltar = true;
								} else {
									if (Conti.sinValidar) {
										Mensajes.mostrar(" ");
										Mensajes.mostrar(f.i18n("mYaRobadoPendientes")+".");
										if (Conti.validando)
											Mensajes.mostrar(f.i18n("mEsperaTodosAnula")+".");
										else
											Mensajes.mostrar(f.i18n("mPide")+".");
										Mensajes.mostrar(" ");
										f.sonidoError();
									} else {
										Mensajes.mostrar(f.i18n("mTeTocaSoltarYaRobado")+".");
										f.sonidoError();
									}
								}
							} else {
								// juego above 6 picks the finished-game message,
								// Bajadas.mostrarMano the wait-for-next-hand one, and otherwise
								// the wait-for-deal one. The same three-way choice recurs in every
								// handler below.
								if (Conti.juego > 6)
									Mensajes.mostrar(f.i18n("mPartidaTerm")+".");
								else if (Bajadas.mostrarMano)
									Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
								else
									Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
								f.sonidoError();
							}
						} else {
							if (Conti.enJuego) {
								if (Conti.validando)
									Mensajes.mostrar(f.i18n("mEsperaTodosAnule")+".");
								else
									Mensajes.mostrar(f.i18n("mNoTurno")+".");
								f.sonidoError();
							} else {
								if (Conti.juego > 6)
									Mensajes.mostrar(f.i18n("mPartidaTerm")+".");
								else if (Bajadas.mostrarMano)
									Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
								else
									Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
								f.sonidoError();
							}
						}
					}
				}
			}
			if (evento.getSource().equals(pozo)) {
				if ((xx < anchoC) && (xx >= 0) && (yy < altoC) && (yy >= 0)) {
					// During validation the pozo spot is the annul button, for every player.
					if (validarVisible || Conti.validando) {
						validarVisible = false;
						anular();
					} else if (Conti.id == turnoActual) {
						if (Conti.enJuego) {
							// A press less than 1000 ms after HiloConti.tInicioAnular, with
							// MiMano.indice 1, only warns and clears Conti.anulando. The next
							// press then skips this check and can discard.
							if (MiMano.indice == 1 
									&& Conti.anulando 
									&& (System.currentTimeMillis() - HiloConti.tInicioAnular < 1000)) {
								Conti.anulando = false;
								Mensajes.mostrar(f.i18n("mQuieresDesc")+"...");
								Mensajes.mostrar(f.i18n("mSiEsAsiDesc")+".");
								f.sonidoError();
							} else if (Conti.hiloDescartarseOn) {
								Mensajes.mostrar_(f.i18n("mEsperaSegs")+". ");
								Mensajes.mostrar(f.i18n("mDaleTiempo")+".");
								f.sonidoError();
							} else if (!Conti.tocaSoltar 
									&& (System.currentTimeMillis() - HiloConti.tFinTurno < 1000)) {
								Mensajes.mostrar(f.i18n("mQuieresPozo")+"...");
								Mensajes.mostrar(f.i18n("mSiEsAsiRoba")+".");
								HiloConti.tFinTurno = System.currentTimeMillis() - 10000;
								f.sonidoError();
							} else if (!Conti.tocaSoltar) {
								Conti.tocaSoltar = true;
								f.enviarSiJug("COGERP");
							} else {
								// MiMano.indice decides the action: 0 gives the already-drew
								// message, 1 starts HiloDescartarse, and any other value asks the
								// player to choose.
								if (Conti.sinValidar) { // robaste la ultima carta y te falta baja
														// por lo tanto no puedes soltar en el pozo
									Mensajes.mostrar(" ");
									Mensajes.mostrar(f.i18n("mAtencionPendientes")+".");
									if (Conti.validando)
										Mensajes.mostrar(f.i18n("mEsperaTodosAnulaAntes")+".");
									else
										Mensajes.mostrar(f.i18n("mPideAntes")+".");
									Mensajes.mostrar(" ");
									f.sonidoError();
								} else { // no hay baja/adicion pendiente
									if (MiMano.indice == 0) {
										Mensajes.mostrar(f.i18n("mYaRobado")+".");
										f.sonidoError();
									} else if (MiMano.indice == 1) {
										new HiloDescartarse();
									} else {
										Mensajes.mostrar(f.i18n("mElige")+".");
										f.sonidoError();
									}
								}
							}
						} else {
							if (Conti.juego > 6)
								Mensajes.mostrar(f.i18n("mPartidaTerm")+".");
							else if (Bajadas.mostrarMano)
								Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
							else
								Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
							f.sonidoError();
						}
					} else {
						// Not this player's turn. rondaActual 0 means nothing has been dealt, so
						// only a status message is shown.
						if (rondaActual == 0) {
							if (Conti.juego > 6)
								Mensajes.mostrar(f.i18n("mPartidaTerm")+".");
							else if (Bajadas.mostrarMano)
								Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
							else
								Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
							f.sonidoError();
						} else {
							if (Conti.anulando 
									&& (System.currentTimeMillis() - HiloConti.tInicioAnular < 1000)) {
								Conti.anulando = false;
								Mensajes.mostrar(f.i18n("mQuieresRC")+"...");
								Mensajes.mostrar(f.i18n("mSiEsAsiRoba")+".");
								f.sonidoError();
							} else if (Conti.pisada && Conti.enJuego) {
								// The message depends on HiloConti.idRobarContra. This player's id
								// gives already-took; otherwise primera present gives
								// card-covered; with primera null, nJug gives empty-pile;
								// otherwise someone-else-took.
								if (HiloConti.idRobarContra == Conti.id)
									Mensajes.mostrar(f.i18n("mYaRobaste")+".");
								else
									if (primera != null)
										Mensajes.mostrar(f.i18n("mCartaPisada")+".");
									else {
										if (HiloConti.idRobarContra == Inicio.nJug)
											Mensajes.mostrar(f.i18n("mNoCartasPozo")+".");
										else
											Mensajes.mostrar(f.i18n("mYaSeHaRobado")+".");
									}
								f.sonidoError();
							} else if (turnoActual == Inicio.nJug && Conti.enJuego) {
								Mensajes.mostrar(f.i18n("mNoRobar")+".");
								f.sonidoError();
							} else if (!Conti.cartaRobable && !Conti.hasPedidoRobarContra && Conti.enJuego) {
								Mensajes.mostrar(f.i18n("mEspera")+" "+Conti.nombre[turnoActual]+" "+f.i18n("mTome")+".");
								f.sonidoError();
							} else if (Conti.validando && Conti.enJuego) {
								Mensajes.mostrar(f.i18n("mEsperaTodosRobar")+".");
								f.sonidoError();
							} else if (Conti.cartaRobable && !Conti.hasPedidoRobarContra && Conti.enJuego) {
								// cartaRobable is cleared before sending, so a repeated press
								// lands in the already-requested branch.
								Conti.cartaRobable = false;
								f.enviarSiJug("PIDERC");
								// conservo el turno intacto
								turnoAux = turnoActual;
							} else {
								if (Conti.enJuego)
									Mensajes.mostrar(f.i18n("mYaSolicitado")+"...");
								else {
									if (Conti.juego > 6)
										Mensajes.mostrar(f.i18n("mPartidaTerm")+".");
									else if (Bajadas.mostrarMano)
										Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
									else
										Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
								}
								f.sonidoError();
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent evento) { }
	
	@Override
	public void mouseClicked(MouseEvent evento) { }
	
	@Override
	public void mouseEntered(MouseEvent evento) { }
	
	@Override
	public void mouseExited(MouseEvent evento) { }

	@Override
	public Dimension getMaximumSize() {
		size.width = ladoX;
		size.height = ladoY;
		return size;
	}

	@Override
	public Dimension getPreferredSize() {
		size.width = ladoX;
		size.height = ladoY;
		return size;
	}

	@Override
	public Dimension getMinimumSize() {
		size.width = ladoX;
		size.height = ladoY;
		return size;
	}

	// ------------------------ FUNCIONES DE LA CLASE ---------------------------------
	
	public static void validar() {		
		if (Conti.id == turnoActual && !Conti.bajando) {
			Mensajes.mostrar("----- " + f.i18n("mBaja") + ".");
			f.sonidoError();
		} else if (Conti.id == turnoActual) {
			if (!Conti.validando) {
				Conti.validando = true;
				Mensajes.mostrar("----- "+f.i18n("mPedidoVB")+".");
				Mensajes.mostrar_("----- "+f.i18n("mEsperaValidenAntes"));
				if (!Bajadas.bajado[turnoActual])
					Mensajes.mostrar_(" ("+f.i18n("mToca")+" "+f.i18n(Conti.juegos[Conti.juego])+")", "b",Color.RED);
				Mensajes.mostrar(".");
				f.enviarSiJug("MEBAJO");
				if (Inicio.sonido)
					f.audioAviso();
			} else {
				Mensajes.mostrar("----- "+f.i18n("mEsperaValiden")+".");
				f.sonidoError();
			}
		} else if (Conti.validacionEnviada) {
			Mensajes.mostrar("****  "+f.i18n("mYaValidaste")+".");
			f.sonidoError();
		} else if (Conti.validando) {
			Mensajes.mostrar("**** "+f.i18n("mHasValidado")+".");
			f.enviarSiJug("VALIDA");
			Conti.validacionEnviada = true;
			// After sending VALIDA, validando and validarVisible are cleared and the table
			// repainted, so this player's screen goes back to the normal table.
			Conti.validando = false;
			validarVisible = false;
			Interfaz.repintarMesa();
			if (Inicio.sonido)
				f.audioAviso();
		} else {
			if (Conti.enJuego) {
				Mensajes.mostrar("----- "+f.i18n("mNoTeTocaValidar")+".");
				f.sonidoError();
			} else {
				if (Conti.juego > 6)
					Mensajes.mostrar(f.i18n("mPartidaTerm")+".");
				else if (Bajadas.mostrarMano)
					Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
				else
					Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
				f.sonidoError();
			}
		}
	}
	
	/**
	 * SUBETE is sent when the current player is validating, or when validando is set or the
	 * current player is bajando, provided this player has not already validated. Every other case
	 * only prints a message.
	 */
	public static void anular() {
		if (Conti.id == turnoActual && Conti.validando) {
			f.enviarSiJug("SUBETE");
			if (Inicio.sonido)
				f.audioAviso();
		} else if (Conti.validacionEnviada) {
			Mensajes.mostrar("**** "+f.i18n("mYaValidaste")+". ");
			f.sonidoError();
		} else if (!(Conti.validando || (Conti.id == turnoActual && Conti.bajando))) {
			if (Conti.id == turnoActual) {
				Mensajes.mostrar("----- "+f.i18n("mNoAnular")+".");
				f.sonidoError();
			} else if (Conti.enJuego) {
				Mensajes.mostrar("----- "+f.i18n("mNoTeTocaAnular")+".");
				f.sonidoError();
			} else {
				if (Conti.juego > 6)
					Mensajes.mostrar(f.i18n("mPartidaTerm")+".");
				else if (Bajadas.mostrarMano)
					Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
				else
					Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
				f.sonidoError();
			}
		} else {
			f.enviarSiJug("SUBETE");
			if (Inicio.sonido)
				f.audioAviso();
		}
	}

	/**
	 * The text is centred on x = xCarta - 55 = 130, the middle of the validate image (94 to 165).
	 * If the current player has laid down and validation has not started, one line goes at y + 85.
	 * Otherwise the label moves up to y + 79 and a red detail line goes at y + 90.
	 */
	private void escribirValidar(Graphics g) {
		g.setColor(Color.BLACK);
		Font letra;
		letra = new Font("Arial", Font.BOLD, 11);
		g.setFont(letra);
		cadena = f.i18n("pValidar");
		Graphics2D g2D = (Graphics2D) g;
		g2D.setFont(new Font("Arial", Font.BOLD, 11));
		FontMetrics medidas = g2D.getFontMetrics();
		int anchoCadena = medidas.stringWidth(cadena);
		if (!Conti.validando && Bajadas.bajado[turnoActual])
			g.drawString(cadena, xCarta - 35 - 20 - anchoCadena/2, yCarta + 85);
		else {
			g.drawString(cadena, xCarta - 35 - 20 - anchoCadena/2, yCarta + 79);
			// The red detail line is the hand still to lay down, or otherwise the number of
			// unvalidated cards from HiloConti.nSinValidar, with a singular text for one.
			if (!Bajadas.bajado[turnoActual])
				cadena = "("+f.i18n("mToca")+" " + f.i18n(Conti.juegos[Conti.juego])+")";
			else if (HiloConti.nSinValidar > 1)
				cadena = "("+HiloConti.nSinValidar + " " + f.i18n("mCartas")+")";
			else
				cadena = "("+f.i18n("mUnaCarta")+")";
			g2D.setFont(new Font("Arial", Font.BOLD, 11));
			g2D.setColor(Color.RED);
			medidas = g2D.getFontMetrics();
			anchoCadena = medidas.stringWidth(cadena);
			g.drawString(cadena, xCarta - 35 - 20 - anchoCadena/2, yCarta + 90);
		}
	}
	
	/**
	 * Centres the annul label on x = xCarta + 35 = 220, the middle of the annul image (185 to
	 * 256).
	 */
	private void escribirAnular(Graphics g) {
		g.setColor(Color.BLACK);
		Font letra;
		letra = new Font("Arial", Font.BOLD, 11);
		g.setFont(letra);
		cadena = f.i18n("pAnular");
		Graphics2D g2D = (Graphics2D) g;
		g2D.setFont(new Font("Arial", Font.BOLD, 11));
		FontMetrics medidas = g2D.getFontMetrics();
		int anchoCadena = medidas.stringWidth(cadena);
		g.drawString(cadena, xCarta + 35 - anchoCadena/2, yCarta + 85);
	}

	/**
	 * Uses the same seat rotation as the avatars in paint. Side names are drawn by rotating the
	 * shared Graphics2D about the seat's centre, and each rotation is undone right after. Without
	 * that, everything drawn later would come out rotated.
	 */
	public void mostrarNombres(Graphics g, Color colorNombres, Color colorInfo) {
		Graphics2D g2D = (Graphics2D) g;
		g2D.setColor(colorNombres);
		g2D.setFont(new Font("Arial", Font.BOLD, 14));
		FontMetrics medidas = g2D.getFontMetrics();
		int anchoCadena, altoCadena;
		int auxID = Conti.id;
		if (auxID > 3)
			auxID = 0;
		for (int i=auxID; i<auxID + Inicio.nJug; i++) {
			String cadenaAux;
			if (i < Inicio.nJug)
				cadenaAux = " " + Conti.nombre[i] + " "
					+ "(" + nActual[i] + ")" + " ";
			else
				cadenaAux = " " + Conti.nombre[i-Inicio.nJug] + " "
						+ "(" + nActual[i-Inicio.nJug] + ")" + " ";
			anchoCadena = medidas.stringWidth(cadenaAux);
			altoCadena = medidas.getHeight();
			if (i == auxID) {
				g2D.drawString(cadenaAux, ladoX/2 - anchoCadena/2, ladoY-30);
				// The current turn is matched on the wrapped index, either way round. Two
				// rectangles offset by one pixel draw a two-pixel frame around the name.
				if (i == turnoActual || turnoActual == i + Inicio.nJug) {
					g2D.drawRect(ladoX/2 - anchoCadena/2 - 5, ladoY-30 - altoCadena + 3, anchoCadena + 10, altoCadena + 2);
					g2D.drawRect(ladoX/2 - anchoCadena/2 - 4, ladoY-30 - altoCadena + 2, anchoCadena + 8, altoCadena + 4);
				}
			} else if ((i == auxID + 1) && (Inicio.nJug != 2)) {
				g2D.rotate(-Math.PI/2, ladoX - 30, ladoY/2);
				g2D.drawString(cadenaAux, ladoX - 30 - anchoCadena/2, ladoY/2 - 4);
				if ((i == turnoActual) || ((i - Inicio.nJug == turnoActual))) {
					g2D.drawRect(ladoX - 30 - anchoCadena/2 - 5, ladoY/2 - altoCadena - 1, anchoCadena + 10, altoCadena + 2);
					g2D.drawRect(ladoX - 30 - anchoCadena/2 - 4, ladoY/2 - altoCadena - 2, anchoCadena + 8, altoCadena + 4);
				}
				g2D.rotate(Math.PI/2, ladoX - 30, ladoY/2);
			} else if ((i == auxID + 2) || (Inicio.nJug == 2)) {
				g2D.drawString(cadenaAux, ladoX/2 - anchoCadena/2, 30 + altoCadena - 4);
				// The top seat is highlighted either as the third seat or, with two players, as
				// the only opponent.
				if (((i == auxID+2) && ((i == turnoActual) || ((i - Inicio.nJug == turnoActual)))) 
						|| ((Inicio.nJug == 2) && ((i == turnoActual) || ((i - Inicio.nJug == turnoActual))))) {
					g2D.drawRect(ladoX/2 - anchoCadena/2 - 5, 29, anchoCadena + 10, altoCadena + 2);
					g2D.drawRect(ladoX/2 - anchoCadena/2 - 4, 28, anchoCadena + 8, altoCadena + 4);
				}
			} else {
				g2D.rotate(Math.PI/2, 30, ladoY/2);
				g2D.drawString(cadenaAux, 30 - anchoCadena/2, ladoY/2 - 5);
				if ((i == turnoActual) || ((i - Inicio.nJug == turnoActual))) {
					g2D.drawRect(30 - anchoCadena/2 - 5, ladoY/2 - altoCadena - 1, anchoCadena + 10, altoCadena + 2);
					g2D.drawRect(30 - anchoCadena/2 - 4, ladoY/2 - altoCadena - 2, anchoCadena + 8, altoCadena + 4);
				}
				g2D.rotate(-Math.PI/2, 30, ladoY/2);
			}
		}
		// The info lines are right-aligned 14 px from the right edge and stacked upward in 14 px
		// steps. For example, with guests shown plus round and hand, they sit at y = 336, 322 and
		// 308.
		g2D.setFont(new Font("Arial", Font.PLAIN, 12));
		g2D.setColor(colorInfo);
		int anchoCadenaAux;
		medidas = g2D.getFontMetrics();
		if (Inicio.mostrarNInv && (Conti.nInv > 0)) {
			String cadenaAux;
			if (Conti.nInv == 1)
				cadenaAux = f.i18n("pHayUnInv");
			else
				cadenaAux = f.i18n("pHay")+" "+Conti.nInv+" "+f.i18n("pInvitados");
			anchoCadenaAux = medidas.stringWidth(cadenaAux);
			g2D.drawString(cadenaAux, ladoX-14-anchoCadenaAux, ladoY-14);
		}
		// Before the first hand juego is -1, and the first entry of Conti.juegos is shown.
		int juegoAux = Math.max(Conti.juego, 0);
		// Once juego goes above 6, neither the round nor the hand name is shown.
		if (Inicio.mostrarRonda && (Conti.juego <= 6)) {
			int rondaAux = rondaActual;
			// Before the first deal, round 0 is displayed as round 1.
			if (rondaAux == 0) {
				rondaAux = 1;
			}
			if (Inicio.mostrarNInv && (Conti.nInv > 0)) {
				anchoCadenaAux = medidas.stringWidth(f.i18n("pRonda")+" "+rondaAux);
				g2D.drawString(f.i18n("pRonda")+" "+rondaAux, ladoX-14-anchoCadenaAux, ladoY-28);
				if (Inicio.mostrarMano) {
					g2D.setFont(new Font("Arial", Font.BOLD, 14));
					medidas = g2D.getFontMetrics();
					anchoCadenaAux = medidas.stringWidth(f.i18n(Conti.juegos[juegoAux]));
					g2D.drawString(f.i18n(Conti.juegos[juegoAux]), ladoX-14-anchoCadenaAux, ladoY-42);
				}
			} else {
				anchoCadenaAux = medidas.stringWidth(f.i18n("pRonda")+" "+rondaAux);
				g2D.drawString(f.i18n("pRonda")+" "+rondaAux, ladoX-14-anchoCadenaAux, ladoY-14);
				if (Inicio.mostrarMano) {
					g2D.setFont(new Font("Arial", Font.BOLD, 14));
					medidas = g2D.getFontMetrics();
					anchoCadenaAux = medidas.stringWidth(f.i18n(Conti.juegos[juegoAux]));
					g2D.drawString(f.i18n(Conti.juegos[juegoAux]), ladoX-14-anchoCadenaAux, ladoY-28);
				}
			}
		} else if (Inicio.mostrarMano && (Conti.juego <= 6)) {
			g2D.setFont(new Font("Arial", Font.BOLD, 14));
			medidas = g2D.getFontMetrics();
			anchoCadenaAux = medidas.stringWidth(f.i18n(Conti.juegos[juegoAux]));
			if (Inicio.mostrarNInv && (Conti.nInv > 0)) {
				g2D.drawString(f.i18n(Conti.juegos[juegoAux]), ladoX-14-anchoCadenaAux, ladoY-28);
			} else {
				g2D.drawString(f.i18n(Conti.juegos[juegoAux]), ladoX-14-anchoCadenaAux, ladoY-14);
			}
		}
	}

	/**
	 * Detaches only the mouse listeners added in the constructor.
	 */
	public void destroy() {
		mazo.removeMouseListener(this);
		pozo.removeMouseListener(this);
	}

	/**
	 * Drop listener for the pozo label. It accepts a card dragged from the player's hand as a
	 * discard.
	 */
	class PozoDropTargetListener extends DropTargetAdapter {
		DropTarget dropTarget;
		JLabel label;
	
	    /**
	     * The DropTarget is created active, in copy mode, with this object as its listener.
	     */
	    public PozoDropTargetListener(JLabel label) {
	    	this.label = label;
			dropTarget = new DropTarget(label, DnDConstants.ACTION_COPY, this, true, null);
		}
	    
	    @Override
	    public void drop(DropTargetDropEvent evento) {
		    try {
		      evento.getTransferable();
	    	  
		      // A drop is considered only with the card flavour, Conti.id below 4, and an origin
		      // recorded as "miMano".
		      if (evento.isDataFlavorSupported(TransferableCarta.cartaFlavor)
		    		  && Conti.id < 4
		    		  && Interfaz.dragSource.equals("miMano")) {
				if (!validarVisible && !(Conti.validando) && (Conti.id == turnoActual)) {
					if (Conti.enJuego) {
						if (Conti.hiloDescartarseOn) {
							Mensajes.mostrar_(f.i18n("mEsperaSegs")+". ", "b");
							Mensajes.mostrar(f.i18n("mDaleTiempo")+".");
							f.sonidoError();
						} else if (!Conti.tocaSoltar) {
							Mensajes.mostrar(f.i18n("mTeTocaATiCoger")+".");
							f.sonidoError();
						} else {
							if (Conti.sinValidar) { // robaste la ultima carta y te falta baja
													// por lo tanto no puedes soltar en el pozo
								Mensajes.mostrar(" ");
								Mensajes.mostrar(f.i18n("mAtencionPendientes")+".");
								if (Conti.validando)
									Mensajes.mostrar(f.i18n("mEsperaTodosAnulaAntes")+".");
								else
									Mensajes.mostrar(f.i18n("mPideAntes")+".");
								Mensajes.mostrar(" ");
								f.sonidoError();
							} else { // no hay baja/adicion pendiente
								// This is the only accepting path, and it mirrors the discard
								// press in mouseReleased. It returns early; every other path
								// reaches rejectDrop below after its message.
								if (MiMano.indice == 1) {
									evento.acceptDrop(DnDConstants.ACTION_COPY);
									new HiloDescartarse();
									evento.dropComplete(true);
									Interfaz.dragSource = "";
									return;
								} else {
									Mensajes.mostrar(f.i18n("mElige")+".");
									f.sonidoError();
								}
							}
						}								
					} else {
						if (Conti.juego > 6)
							Mensajes.mostrar(f.i18n("mPartidaTerm")+".");
						else if (Bajadas.mostrarMano)
							Mensajes.mostrar(f.i18n("mEsperaSigMano")+".");
						else
							Mensajes.mostrar(f.i18n("mEsperaRepartir")+".");
						f.sonidoError();
					}
				}
		      }
		        // dragSource is cleared on every path, so a later drop never sees an old origin.
		        Interfaz.dragSource = "";
				evento.rejectDrop();
		    }catch(Exception e){
		      e.printStackTrace();
		      Interfaz.dragSource = "";
		      evento.rejectDrop();
		    }
		 }
	 }

	@Override
	public void dragGestureRecognized(DragGestureEvent evento) {
		Cursor cursor = null;
		int xx,yy;
		xx = evento.getDragOrigin().x;
		yy = evento.getDragOrigin().y;
		if (evento.getDragAction() == DnDConstants.ACTION_COPY) {
		    cursor = DragSource.DefaultCopyDrop;
		}
		if (!mostrarLogo && Conti.id < 4) {
			if (evento.getComponent().equals(mazo)) {
				if (!validarVisible && !(Conti.validando && (Conti.id == turnoActual))) {
					if (Conti.id == turnoActual) {
						// The deck can be dragged only on this player's own turn, in play, before
						// drawing.
						if (Conti.enJuego && !Conti.tocaSoltar) {
							Interfaz.dragSource = "mazo";
							evento.startDrag(cursor, Interfaz.reverso, new Point(xx,yy), 
									new TransferableCarta(), null);
						}
					}
				}
			} else if (evento.getComponent().equals(pozo)) {
				// On this player's own turn, the discard can be dragged under the same conditions
				// as the deck, and also not while HiloDescartarse is running. The drag image is
				// primera.
				if (!validarVisible && !(Conti.validando)) {
					if (Conti.id == turnoActual) {
						if (Conti.enJuego && !Conti.hiloDescartarseOn
								&& !Conti.tocaSoltar) {
							Interfaz.dragSource = "pozo";
							evento.startDrag(cursor, Interfaz.devImagen(primera), new Point(xx,yy), 
									new TransferableCarta(), null);
						}
					} else {
						// Off-turn drags repeat the PIDERC press checks. The enJuego alternatives
						// are cancelled by the inner test, so a drag starts only in play, with the
						// card robable and no request pending. This branch itself sends no
						// request.
						if (rondaActual != 0
								&& (!Conti.pisada || !Conti.enJuego)
								&& (turnoActual != Inicio.nJug || !Conti.enJuego)
								&& (Conti.cartaRobable || Conti.hasPedidoRobarContra || !Conti.enJuego)
								&& (!Conti.validando || !Conti.enJuego)) {
							if (Conti.cartaRobable && !Conti.hasPedidoRobarContra
									&& Conti.enJuego) {
								Interfaz.dragSource = "pozo";
								evento.startDrag(cursor, Interfaz.devImagen(primera), new Point(xx,yy), 
										new TransferableCarta(), null);
							}
						}
					}
				}
			}
		}
	}
}
