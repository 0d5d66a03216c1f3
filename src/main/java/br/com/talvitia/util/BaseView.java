/*
 * Holds a Scene with a white background around a Group for one screen. Static helpers scale and
 * centre a node designed for a 1024 by 768 layout, according to the values ResolutionMonitorUtils
 * reports. The static sizes and flags are public and mutable, and every helper reads them on each
 * call, so changing them affects all later layouts.
 */
package br.com.talvitia.util;

import com.arch.util.ResolutionMonitorUtils;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.paint.Color;

/**
 * Classe pai da tela.
 */
public abstract class BaseView {

    /** Largura mínima da tela. */
    public static float LARGURA_MINIMO = 1024f;

    /** Altura mínima da tela. */
    public static float ALTURA_MINIMO = 768f;

    public static boolean ALINHAR_TELA = false;

    public static boolean TELA_INTEIRA = false;

    /** Scene que a classe criará como tela. */
    private Scene scene;

    /** Group da tela. */
    private Group group = new Group();

    public BaseView(double largura, double altura) {
        // The Group present at construction becomes the scene root. A Group set later through
        // setGroup does not replace it in the scene.
        scene = new Scene(group, largura, altura, Color.WHITE);
    }

    /**
     * Ajusta a tela conforme a resolução.
     * 
     * @param node nó que sera ajustado.
     */
    public static void ajustarTela(Node node) {
        // The node is shifted by half the difference between the computed area and the minimum
        // size, then scaled by the same factors used to compute that area.
        node.setLayoutX((largura() - LARGURA_MINIMO) / 2);
        node.setLayoutY((altura() - ALTURA_MINIMO) / 2);
        node.setScaleX(fatorLargura());
        node.setScaleY(fatorAltura());
    }

    /**
     * Retorna a altura  dependendo da resolução do usuário.
     * 
     * @return altura.
     */
    public static float altura() {
        return ResolutionMonitorUtils.heigth(ALTURA_MINIMO) * fatorAltura();
    }

    /**
     * Retorna a largura dependendo da resolução do usuário.
     * 
     * @return largura.
     */
    public static float largura() {
        return ResolutionMonitorUtils.width(LARGURA_MINIMO) * fatorLargura();
    }

    /**
     * Retorna o fator de escala de largura.
     * 
     * @return fatorLargura.
     */
    public static float fatorLargura() {
        float retorno;
        if (TELA_INTEIRA) {
            // With TELA_INTEIRA set, the factor is the reported width divided by 1024 even when
            // wider, e.g. 1366 gives about 1.334. Otherwise only narrower widths shrink the node,
            // e.g. 800 gives 0.78125, and 1024 or more gives 1.
            retorno = ResolutionMonitorUtils.width(0) / LARGURA_MINIMO;
        }
        else if (ResolutionMonitorUtils.width(0) < LARGURA_MINIMO) {
            retorno = ResolutionMonitorUtils.width(0) / LARGURA_MINIMO;
        }
        else {
            retorno = 1;
        }

        return retorno;
    }

    /**
     * Retorna o fator de escala de altura.
     * 
     * @return fatorAltura.
     */
    public static float fatorAltura() {
        float retorno;
        if (TELA_INTEIRA) {
            // Follows the same rule as fatorLargura, comparing heights against 768, e.g. a
            // reported 600 gives 0.78125.
            retorno = ResolutionMonitorUtils.heigth(0) / ALTURA_MINIMO;
        }
        else if (ResolutionMonitorUtils.heigth(0) < ALTURA_MINIMO) {
            retorno = ResolutionMonitorUtils.heigth(0) / ALTURA_MINIMO;
        }
        else {
            retorno = 1;
        }

        return retorno;
    }

    /**
     * Inicialização da Classe.
     */
    public abstract void inicializar();

    /**
     * Retorna o group.
     * 
     * @return group
     */
    public Group getGroup() {
        return group;
    }

    /**
     * Define o group.
     * 
     * @param group
     */
    public void setGroup(Group group) {
        this.group = group;
    }

    /**
     * Retorna a scene.
     * 
     * @return scene
     */
    public Scene getScene() {
        return scene;
    }

    /**
     * Define a scene.
     * 
     * @param scene
     */
    public void setScene(Scene scene) {
        this.scene = scene;
    }

    /**
     * Mostrar a tela.
     */
    public void mostrar() {
        inicializar();
    }

}
