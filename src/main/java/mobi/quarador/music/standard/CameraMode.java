/*
 * Lists three camera states, CAMERA, PREVIEW and NONE, as plain constants with no fields or
 * behaviour.
 */
package mobi.quarador.music.standard;

enum CameraMode {
    CAMERA,
    PREVIEW,
    NONE
}
