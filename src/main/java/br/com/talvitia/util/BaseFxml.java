/*
 * Base for windows backed by FXML files. mostraTela loads the FXML file named after the subclass,
 * places it in a new undecorated transparent Stage and shows it. Two static maps, shared by every
 * window and keyed by simple class name, record each window's current Stage and which window
 * opened it. When a window is closed or minimised through sairMinimizar, the caller's window,
 * which was closed on opening, is therefore shown again. Windows are dragged with Ctrl held down,
 * and their opacity is stepped with Ctrl plus the keypad multiply and divide keys.
 */
package br.com.talvitia.util;

import br.com.talvitia.main.Aplicacao;

import com.arch.util.LogUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Classe pai dos Fxml.
 */
public abstract class BaseFxml implements Initializable {

    /** Controla as janelas que estão abertas. */
    private static final Map<String, Stage> mapaStage = new HashMap();

    /** Controla a janela que efetuou a chamada de uma outra. */
    private static final Map<String, String> mapaChamador = new HashMap();

    /** Janela que representa a tela. */
    private Stage stage;

    /** Coordenada X do mouse atualmente na janela. */
    private double mouseDragOffsetX = 0;

    /** Coordenada Y do mouse atualmente na janela. */
    private double mouseDragOffsetY = 0;

    /**
     * Retorna o stage para controle da janela.
     * 
     * @return stage
     */
    public Stage getStage() {
        return stage;
    }

    public void processarTeclasAtalho(KeyEvent event) {
        // Each key release of Ctrl with KeyCode.MULTIPLY raises opacity by 0.01, and Ctrl with
        // KeyCode.DIVIDE lowers it by 0.01. These are the numeric keypad keys, not the main
        // keyboard characters.
        if (event.isControlDown() && event.getCode() == KeyCode.MULTIPLY) {
            stage.setOpacity(stage.getOpacity() + 0.01);
        }
        else if (event.isControlDown() && event.getCode() == KeyCode.DIVIDE) {
            stage.setOpacity(stage.getOpacity() - 0.01);
        }
    }

    /**
     * Método utilizato para mostrar a janela controlada pela classse/interface passada como parâmetro.
     * 
     * @param classeChamador    A interface que acionou a chamada de uma outra.
     */
    public void mostraTela(Class<? extends BaseFxml> classeChamador) {
        LogUtils.start();
        //controla chamador e chamado
        if (classeChamador != null) {
            // The caller is recorded under this window's name before its Stage is closed, so
            // sairMinimizar can later find it and show it again.
            mapaChamador.put(this.getClass().getSimpleName(), classeChamador.getSimpleName());
            stage = mapaStage.get(classeChamador.getSimpleName());
            if (stage != null) {
                stage.close();
            }
        }

        String nomeStage = this.getClass().getSimpleName();
        stage = mapaStage.get(nomeStage);
        if (stage != null) {
            stage.close();
        }

        // configuraStage always assigns a brand new Stage, so the entry stored under this name is
        // replaced on every call, after the earlier Stage, which may still be open (minimised),
        // is closed above.
        configuraStage();

        mapaStage.put(nomeStage, stage);

        String arquivoFxml;
        String language;
        String country;
        ResourceBundle bundle;

        try {
            // The FXML path comes from the simple class name, e.g. a subclass named Foo loads
            // /fxml/Foo.fxml from the classpath root.
            arquivoFxml = "/fxml/" + this.getClass().getSimpleName().replace(".", "/") + ".fxml";
            language = System.getProperty("user.language");
            country = System.getProperty("user.country");
            // Texts come from the bundle base name bundle.bundle, using the locale in the JVM's
            // user.language and user.country properties, so %key references in the FXML resolve in
            // that language.
            bundle = ResourceBundle.getBundle("bundle.bundle", new Locale(language, country));

            FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getResource(arquivoFxml), bundle);
            Parent root = fxmlLoader.load();
            // The controller is the instance FXMLLoader creates from the FXML, a different object
            // from this one, so it is handed this window's Stage for the key handler; it must
            // extend BaseFxml.
            BaseFxml controlador = fxmlLoader.getController();
            controlador.stage = stage;
            root.setOnKeyReleased(event -> controlador.processarTeclasAtalho(event));
            root.setOnMousePressed(event -> {
                // The press position is kept in scene coordinates so the drag handler can keep
                // that point under the cursor.
                mouseDragOffsetX = event.getSceneX();
                mouseDragOffsetY = event.getSceneY();
            });

            root.setOnMouseDragged(event -> {
                if (!event.isControlDown()) {
                    return;
                }
                // Example: pressed at scene point (50, 20) and dragged to screen point (400, 300),
                // the window's corner moves to (350, 280).
                stage.setX(event.getScreenX() - mouseDragOffsetX);
                stage.setY(event.getScreenY() - mouseDragOffsetY);
            });
            stage.setScene(new Scene(root));
            stage.show();
        }
        catch (Exception e) {
            // Any failure while loading or showing, such as a missing FXML file or a controller of
            // another type, is only logged. The new Stage then stays in mapaStage without a scene.
            LogUtils.generate(e);
        }
    }

    /**
     * Configura o Stage 
     * 
     * Todas as janelas são transparentes, sem decorações,
     * e são sempre posicionadas ao centro.
     */
    private void configuraStage() {
        stage = new Stage(StageStyle.TRANSPARENT);
        stage.getIcons().add(ImagemFx.getInstancia().getImgIcone());
        stage.setTitle("Generate Code Arch");
        stage.sizeToScene();
        stage.centerOnScreen();
    }

    /**
     * Sair ou minimizar a janela para a tela anterior.
     * 
     * @param classe            A interface que foi chamada para ser ser fechada ou minimizar.
     * @param mouseEvent        Evento do botão do mouse pressionado.
     */
    protected void sairMinimizar(Class<? extends BaseFxml> classe, MouseEvent mouseEvent) {
        // The class must have been shown through mostraTela first, since its Stage is looked up by
        // simple name.
        Stage stageAtual = mapaStage.get(classe.getSimpleName());
        // The x coordinate is relative to the clicked node. Clicks in its leftmost 35 pixels
        // minimise the window, and any other click closes it.
        if (mouseEvent.getX() < 35) {
            stageAtual.setIconified(true);
        }
        else {
            stageAtual.close();
        }

        String nomeStageChamador = classe.getSimpleName();
        // With no recorded caller both lookups return null, since HashMap accepts a null key, and
        // no other window is shown.
        String nomeStageDestino = mapaChamador.get(nomeStageChamador);

        Stage stageDestino = mapaStage.get(nomeStageDestino);
        if (stageDestino != null) {
            if (stageDestino.getOnShown() != null) {
                // The onShown handler is fired by hand with a null event before show, so any such
                // handler must not use its event argument.
                stageDestino.getOnShown().handle(null);
            }

            stageDestino.show();
        }
    }

    /**
     * Fecha ou minimizar a janela.
     * 
     * @param mouseEvent    Evento do botão do mouse pressionado.
     */
    protected void fecharMinimizar(MouseEvent mouseEvent) {
        // Uses the same 35 pixel split as sairMinimizar, but a click to the right ends the whole
        // application instead of returning to a caller.
        if (mouseEvent.getX() < 35) {
            Stage stageAtual = (Stage) ((Node) mouseEvent.getSource()).getScene().getWindow();
            stageAtual.setIconified(true);
        }
        else {
            Aplicacao.getInstancia().encerrar();
        }
    }

}
