/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant for code to reference.
 */
package org.lanroria.dezoitohistorias;

public final class Manifest {
	
    public static final class permission {
        public static final String C2D_MESSAGE="org.lanroria.dezoitohistorias.permission.C2D_MESSAGE";
    }

}
