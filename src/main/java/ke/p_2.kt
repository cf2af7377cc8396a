package ke

typealias p_2 = engine.WebBridgeConfig

typealias v_2 = app.bridge2.WebBridge
