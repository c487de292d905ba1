import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Elegir avatar entre los 100. Es modal: el constructor no vuelve hasta que se cierra, y HiloConti
 * la reabre mientras Inicio.avatar sea "-".
 */
final class VentanaAvatar extends JDialog {

	VentanaAvatar(JFrame v) {
		super(v, f.i18n("iEligeAvatar"), true);
		getContentPane().setLayout(new GridLayout(10, 10));
		getContentPane().setBackground(Interfaz.CLARO);
		// Por filas en el orden de los nombres: el nombre i está en Interfaz.avatares[i%10][i/10],
		// que Inicio.addAvatar pone en Inicio.avatares[10*(i%10)+i/10]
		for (int i = 0; i < 100; i++) {
			Avatar a = Inicio.avatares.get(i % 10 * 10 + i / 10);
			JButton b = new JButton(new ImageIcon(a.devImagen()));
			b.setMargin(new Insets(2, 2, 2, 2));
			b.setBackground(Interfaz.CLARO);
			b.addActionListener(evt -> elegir(a));
			add(b);
		}
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		pack();
		setLocationRelativeTo(v);
		setVisible(true);
	}

	// El formato de Avatar.toString ("/FA01.png") es el de PASSWD y NOMBRE: el segundo carácter F es femenino
	private void elegir(Avatar a) {
		Inicio.avatar = a.toString();
		Inicio.F = Inicio.avatar.charAt(1) == 'F';
		Interfaz.miAvatar = a.devImagen();
		PanelDatos.botonAvatar.setIcon(new ImageIcon(Interfaz.miAvatar));
		if (Inicio.login) PanelDatos.reiniciarI18N(); // Bienvenido o Bienvenida según el avatar
		f.enviar("AVATAR" + Inicio.avatar);
		dispose();
	}
}
