/*
 * Defines the C2D_MESSAGE permission name as a string constant within the resources package.
 */
package org.lanroria.dezoitohistorias.resources;

public final class Manifest {
	
    public static final class permission
    {
    	
        public static final String C2D_MESSAGE = "org.lanroria.dezoitohistorias.permission.C2D_MESSAGE";
    }

}
