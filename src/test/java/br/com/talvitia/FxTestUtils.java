package br.com.talvitia;

import br.com.talvitia.logica.LogicType;
import br.com.talvitia.logica.LogicaController;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Runs test steps on the JavaFX thread of a real toolkit (under Xvfb where there is no display).
 */
public class FxTestUtils {

    public static void iniciaFx() {
        try {
            Platform.startup(() -> {});
        } catch (IllegalStateException jaIniciado) {
            // toolkit already running in this JVM
        }
        Platform.setImplicitExit(false);
    }

    /** Runs on the FX thread, then lets the runLater calls it posted run too. */
    public static <T> T naFx(Callable<T> passo) throws Exception {
        CompletableFuture<T> futuro = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                futuro.complete(passo.call());
            } catch (Throwable t) {
                futuro.completeExceptionally(t);
            }
        });
        T retorno = futuro.get(20, TimeUnit.SECONDS);
        CompletableFuture<Void> fila = new CompletableFuture<>();
        Platform.runLater(() -> fila.complete(null));
        fila.get(20, TimeUnit.SECONDS);
        return retorno;
    }

    public static void naFx(Runnable passo) throws Exception {
        naFx(() -> {
            passo.run();
            return null;
        });
    }

    /** Asks the FX thread until the answer is not null, up to 20 s. */
    public static <T> T aguarda(Callable<T> pergunta, String falha) throws Exception {
        long limite = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < limite) {
            T resposta = naFx(pergunta);
            if (resposta != null) {
                return resposta;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(falha);
    }

    /** The first showing window whose scene holds a node with that fx:id. */
    public static Stage janela(String fxId) throws Exception {
        return aguarda(() -> Window.getWindows().stream()
                .filter(w -> w.isShowing() && w.getScene() != null && w.getScene().lookup("#" + fxId) != null)
                .map(w -> (Stage) w).findFirst().orElse(null), "Janela com #" + fxId + " não apareceu");
    }

    public static void fechaJanelas() throws Exception {
        naFx(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
    }

    /** Opens the logic screen of that kind through mostraTela, alone, and returns its root. */
    public static Parent abreLogica(LogicType logica) throws Exception {
        fechaJanelas();
        naFx(() -> {
            LogicaController.logicaPadrao = logica;
            new LogicaController().mostraTela(null);
        });
        return janela("labelTituloInicioDesenvolvimento").getScene().getRoot();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Node> T no(Node raiz, String fxId) {
        return (T) raiz.lookup("#" + fxId);
    }

    public static Button botao(Node raiz, String texto) {
        return (Button) raiz.lookupAll(".button").stream()
                .filter(b -> texto.equals(((Button) b).getText())).findFirst().orElse(null);
    }

    public static boolean mostraTexto(Parent raiz, String texto) {
        return raiz.lookupAll(".label").stream().anyMatch(l -> texto.equals(((Labeled) l).getText()));
    }

    /** A primary click at x (local to the node), as a user makes it. */
    public static void clique(Node node, double x) {
        Point2D cena = node.localToScene(x, 5);
        Point2D tela = node.localToScreen(x, 5);
        node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, cena.getX(), cena.getY(), tela.getX(), tela.getY(),
                MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true, false, true, null));
    }
}
