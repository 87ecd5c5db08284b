package Configs;

/**
 * Where the backend is: REST under HOST_ADDRESS + API_VERSION and socket.io at SOCKET_ADDRESS,
 * both on this machine; PUBLIC_KEY is the server's RSA key that wraps the login and sign-up keys.
 */
public class Api {
    public static final String HOST_ADDRESS = "http://127.0.0.1:38080";
    /**
     * Appended to HOST_ADDRESS: it starts with a slash and HOST_ADDRESS ends without one.
     */
    public static final String API_VERSION = "/api/v1";
    public static final String SOCKET_ADDRESS = "http://127.0.0.1:38081";
    /**
     * Kept in full PEM form; RSACrypto.readPublicKey strips the header, footer and line breaks
     * before decoding.
     */
    public static final String PUBLIC_KEY =
            "-----BEGIN PUBLIC KEY-----\n" +
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxZheFVD5G3vI7K3WY2pK\n" +
            "eDAEYEKqj2UrEIkGSG6RQvBl08EU4XKkEIpFsRY6X9zINaihCirzQMjPXAPOfCUN\n" +
            "noMQdsqHG+3z6NH01pnV/qKrUKKujm+zen0ZGC2zNSHTh8sXhj866Jm5M8wy/NdU\n" +
            "pC2xBtrXGPVCLcBkwusvnPGw+anbSYCjXVN/Dvaw0cCmM5/bs41N5NEQjUyf+Ek7\n" +
            "reKSJKqzB/YgbUn4F1xeRFIh8goyWD2cr0XZdOEyJi7i6/TBNh2LsQwUzhSuHpiv\n" +
            "RN4TGjvb2vz1DB49A4wltFdmOWkcDSvD7rUa2AjvONFrxLZisywTsFgi7d6nal0c\n" +
            "qQIDAQAB\n" +
            "-----END PUBLIC KEY-----\n";
}
