/*
 * Three play panel page values: None, MainPage and NotzzPage.
 */
package mobi.quarador.music.standard.mainView;

public enum PlayPanelPage {
    None,
    MainPage,
    NotzzPage
}
