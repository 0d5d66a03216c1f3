/*
 * Supplies inline JavaFX CSS strings for buttons and the classpath URL of the application
 * stylesheet.
 */
package br.com.talvitia.util;

/**
 * Classe utilitária para classes estilos.
 */
public class EstiloUtils {
    
    private static final String LOCALCSS = "/css/";
    
    public static String botaoErro(){
        // Each style rounds the corners by 10 and fades the background vertically into white,
        // starting from red here and from blue in botaoOk and botaoLogin, which return identical
        // text.
        return "-fx-text-fill: white;-fx-font: 12pt \"Amble\";-fx-background-radius: 10;-fx-border-radius: 10;-fx-background-color: linear (0%,0%) to (0%,100%) stops (0%, red) (100%, white);";
    }
    
    public static String botaoOk(){
        return "-fx-text-fill: white;-fx-font: 12pt \"Amble\";-fx-background-radius: 10;-fx-border-radius: 10;-fx-background-color: linear (0%,0%) to (0%,100%) stops (0%, blue) (100%, white);";
    }
    
    public static String botaoLogin(){
        return "-fx-text-fill: white;-fx-font: 12pt \"Amble\";-fx-background-radius: 10;-fx-border-radius: 10;-fx-background-color: linear (0%,0%) to (0%,100%) stops (0%, blue) (100%, white);";
    }
    
    public String getAplicacao() {
        // getResource returns null when /css/aplicacao.css is absent, and toString then throws
        // NullPointerException.
        return (getClass().getResource(LOCALCSS + "aplicacao.css")).toString();
    }

}
