/**
 * Falta alguna propiedad en el fichero cool.config (Inicio.leerPropiedades).
 */
final class FaltaPropiedadException extends Exception {

    FaltaPropiedadException(String mensaje) {
        super(mensaje);
    }
}
