package merge.plants.zombies.survival.idle.resources;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int facebook_app_id = 0x7f100089;

    public static final int fb_login_protocol_scheme = 0x7f10008d;
  }

  public static final class xml {
    private xml() {}

    public static final int network_security_config = 0x7f130001;
  }
}
