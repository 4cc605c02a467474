/*
 * Assembles a fixed hierarchy of problem categories as TreeNode objects, starting from a node
 * labeled Root with four top-level areas. Each private builder returns a finished subtree that its
 * caller attaches with addChild, which also sets the parent link, so the tree can be walked both
 * down and up. The Data branch is the only one that reaches four levels below the root, through To
 * slow and its three nested subtrees.
 */
package ch.ic21.kedo.problemtree;

public class ProblemTreeBuilder {

    /**
     * Every call builds a new tree, so a caller can change its copy without affecting trees
     * returned by later calls.
     */
    public static TreeNode buildRoot() {

        TreeNode root = new TreeNode("Root");

        root.addChild(buildVoice());
        root.addChild(buildMessaging());
        root.addChild(buildData());
        root.addChild(buildCustomerService());

        return root;
    }

    private static TreeNode buildVoice() {

        TreeNode voice = new TreeNode("Voice");

        voice.addChild(new TreeNode("Call dropped"));
        voice.addChild(new TreeNode("Cannot connect"));
        voice.addChild(new TreeNode("Poor quality"));
        // The true flag marks this leaf as the catch-all entry; every list built here ends with
        // such an entry except the root's and the slow-data list, whose last child Browsing is a
        // plain leaf.
        voice.addChild(new TreeNode("Other", true));

        return voice;
    }

    private static TreeNode buildMessaging() {

        TreeNode messaging = new TreeNode("Messaging");

        messaging.addChild(new TreeNode("Cannot send"));
        messaging.addChild(new TreeNode("Message not received"));
        messaging.addChild(new TreeNode("Other", true));

        return messaging;
    }

    private static TreeNode buildData() {

        TreeNode data = new TreeNode("Data");

        data.addChild(new TreeNode("No connection"));
        // Unlike the leaves beside it, this child has its own children, so hasChildren tells it
        // apart.
        data.addChild(buildSlowData());
        data.addChild(new TreeNode("Other", true));

        return data;
    }

    private static TreeNode buildSlowData() {

        TreeNode slowData = new TreeNode("To slow");

        slowData.addChild(buildVideo());
        slowData.addChild(buildMusic());
        slowData.addChild(buildFileTransfer());
        slowData.addChild(new TreeNode("Browsing"));

        return slowData;
    }

    private static TreeNode buildVideo() {

        TreeNode video = new TreeNode("For video");

        video.addChild(new TreeNode("YouTube"));
        video.addChild(new TreeNode("Facetime"));
        video.addChild(new TreeNode("TV"));
        video.addChild(new TreeNode("Other", true));

        return video;
    }

    private static TreeNode buildMusic() {

        TreeNode music = new TreeNode("Music / Voice");

        music.addChild(new TreeNode("Spotify"));
        music.addChild(new TreeNode("Google Music"));
        music.addChild(new TreeNode("Skype"));
        music.addChild(new TreeNode("Viber"));
        music.addChild(new TreeNode("Other", true));

        return music;
    }

    private static TreeNode buildFileTransfer() {

        TreeNode fileTransfer = new TreeNode("File transfer");

        fileTransfer.addChild(new TreeNode("Photos"));
        fileTransfer.addChild(new TreeNode("Email attachments"));
        fileTransfer.addChild(new TreeNode("Other", true));

        return fileTransfer;
    }

    private static TreeNode buildCustomerService() {

        TreeNode customerService = new TreeNode("Customer Service");

        customerService.addChild(new TreeNode("Question not answered"));
        customerService.addChild(new TreeNode("Problem not solved"));
        customerService.addChild(new TreeNode("Discourteous"));
        customerService.addChild(new TreeNode("Other", true));

        return customerService;
    }

}
