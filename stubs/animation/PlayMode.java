// Stand-in for Lottie's record of a user action on the view (Lottie ships only as an AAR): the one
// action the app takes, asking the animation to play.
package animation;

public enum PlayMode {
    PLAY_OPTION
}
