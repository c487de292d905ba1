import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Entrar como usuario ya registrado, o cambiar de usuario. Envía PASSWD como HiloInicio y espera la
 * respuesta de HiloConti; con una contraseña errónea deja el estado anterior. También monta el
 * formulario de VentanaNuevo y VentanaEditar y termina la entrada de VentanaNuevo.
 */
final class VentanaCambiar extends JDialog {
	private JTextField usuario = new JTextField(Inicio.nombre, 15);
	private JPasswordField clave = new JPasswordField(15);
	private JLabel mensaje = new JLabel(" ");

	VentanaCambiar(JFrame v) {
		super(v, PanelDatos.tituloVentanaCambiar, true);
		montar(this, new String[] {"iUsuario", "iContrasena"}, new JComponent[] {usuario, clave}, mensaje, evt -> accionBotonOK());
	}

	private void accionBotonOK() {
		String n = f.verificarUsuario(usuario.getText()), c = new String(clave.getPassword());
		String nombre = Inicio.nombre, md5 = Inicio.clave; // Para volver al estado anterior
		usuario.setText(n);
		if (!f.usuarioValido(n)) aviso(this, mensaje, "iUsuarioNoValido");
		else if (c.isEmpty()) aviso(this, mensaje, "iClaveVacia");
		else {
			Inicio.nombre = n;
			Inicio.clave = f.toMD5(c);
			Conti.claveValidada = false;
			f.enviar("PASSWD" + Conti.version + " " + n.length() + n + Inicio.clave);
			while (!Conti.claveValidada) f.esperar(50);
			Conti.claveValidada = false;
			if (Inicio.clave.equals("")) { // PASSWD NO: HiloConti borró nombre y clave
				Inicio.nombre = nombre;
				Inicio.clave = md5;
				aviso(this, mensaje, "iClaveIncorrecta");
			} else {
				dispose();
				entrar();
			}
		}
	}

	// Lo que hace HiloInicio tras un PASSWD aceptado, y guardar usuario y clave en cool.config
	static void entrar() {
		Inicio.login = true;
		Inicio.escribirPropiedades();
		PanelDatos.mostrarMensBienv();
	}

	// Formulario modal: etiquetas y campos en dos columnas, debajo el mensaje y los botones
	static void montar(JDialog d, String[] etiquetas, JComponent[] campos, JLabel mensaje, ActionListener accion) {
		JButton ok = new JButton(f.i18n("iAceptar")), cancelar = new JButton(f.i18n("iCancelar"));
		ok.addActionListener(accion);
		cancelar.addActionListener(evt -> d.dispose());
		JPanel p = new JPanel();
		GroupLayout l = new GroupLayout(p);
		p.setLayout(l);
		p.setBackground(Interfaz.CLARO);
		l.setAutoCreateGaps(true);
		l.setAutoCreateContainerGaps(true);
		GroupLayout.ParallelGroup hE = l.createParallelGroup(GroupLayout.Alignment.TRAILING), hC = l.createParallelGroup();
		GroupLayout.SequentialGroup v = l.createSequentialGroup();
		for (int i = 0; i < campos.length; i++) {
			JLabel e = new JLabel(f.i18n(etiquetas[i]) + ":");
			hE.addComponent(e);
			hC.addComponent(campos[i]);
			v.addGroup(l.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(e).addComponent(campos[i]));
		}
		mensaje.setForeground(Interfaz.BURDEOS);
		l.setHorizontalGroup(l.createParallelGroup(GroupLayout.Alignment.CENTER).addGroup(l.createSequentialGroup().addGroup(hE).addGroup(hC))
			.addComponent(mensaje).addGroup(l.createSequentialGroup().addComponent(ok).addComponent(cancelar)));
		l.setVerticalGroup(v.addComponent(mensaje).addGroup(l.createParallelGroup().addComponent(ok).addComponent(cancelar)));
		d.setContentPane(p);
		d.getRootPane().setDefaultButton(ok);
		d.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		d.setResizable(false);
		d.pack();
		d.setLocationRelativeTo(d.getOwner());
		d.setVisible(true);
	}

	// Entrada errónea o rechazada: el mensaje en la ventana y el sonido de error
	static void aviso(JDialog d, JLabel mensaje, String clave) {
		mensaje.setText(f.i18n(clave));
		if (d.getPreferredSize().width > d.getWidth()) d.pack(); // Sólo crece: los botones no se mueven tanto
		f.sonidoError();
	}
}
